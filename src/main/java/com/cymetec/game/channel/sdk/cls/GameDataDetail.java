/*
 * Game list record extended with the detail view's title, the joined screenshot URLs and the
 * category id.
 */
package com.cymetec.game.channel.sdk.cls;

/**
 * 遊戲內容; Image 是所有截圖網址直接相連的字串.
 */
public class GameDataDetail extends GameData {
	private String Title;
	private String Image;
	private int GameCategoryID;

	public String getTitle() {
		return Title;
	}

	public String getImage() {
		return Image;
	}

	public int getGameCategoryID() {
		return GameCategoryID;
	}
}
