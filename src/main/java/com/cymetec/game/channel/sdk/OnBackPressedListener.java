/*
 * Process-wide singleton whose back handling pops the hidden-screen stack of the SDK
 * FragmentChangeManger.
 */
package com.cymetec.game.channel.sdk;

import com.cymetec.game.channel.sdk.lib.FragmentChangeManger;

/**
 * GameFragment 交給宿主 Activity 的返回鍵處理: 先回到遊戲頻道裡上一個畫面.
 */
public class OnBackPressedListener {
	private static final OnBackPressedListener instance = new OnBackPressedListener();

	public static OnBackPressedListener getInstance() {
		return instance;
	}

	/**
	 * @return 已回到上一個畫面時為 true; false 時由宿主自行處理
	 */
	public boolean onBackPressed() {
		FragmentChangeManger manger = FragmentChangeManger.getInstance();
		// getInstance is null until initFragmentChangeManger has run, and then this returns false
		// so the host falls back to its default.
		return manger != null && manger.backFragment();
	}
}
