/*
 * Sends the user to a game's store page, using its ID in a market URI.
 */
package com.cymetec.game.channel.sdk.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cymetec.game.channel.sdk.cls.GameData;

/**
 * 開啟遊戲在商店的頁面; 遊戲的 ID 即 package name.
 */
public class DownLoadAPP {
	private Activity activity;
	private GameData gameData;

	public DownLoadAPP(Activity activity, GameData gameData) {
		this.activity = activity;
		this.gameData = gameData;
	}

	/**
	 * startActivity throws ActivityNotFoundException when no app handles the market scheme.
	 */
	public void StartDownLoad() {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + gameData.getID())));
	}
}
