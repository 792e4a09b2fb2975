/*
 * Read-only record of one game from the list API. There are no setters or constructor, so its
 * private fields are filled only by reflective JSON mapping, and renaming a field stops that key
 * from mapping.
 */
package com.cymetec.game.channel.sdk.cls;

/**
 * 遊戲清單的一筆資料, 欄位名稱與 API 回傳的 JSON 相同. ID 是遊戲的 package name.
 */
public class GameData {
	private int Serno;
	private String AreaName;
	private String Name;
	private String EditChoiceImg;
	private String SUMMARY;
	private String ID;
	private String Version;
	private String Icon;
	private String Price;
	/**
	 * Declared long, so the JSON value may exceed the int range.
	 */
	private long Filesize;
	private String ImageTag;

	public int getSerno() {
		return Serno;
	}

	public String getAreaName() {
		return AreaName;
	}

	public String getName() {
		return Name;
	}

	public String getEditChoiceImg() {
		return EditChoiceImg;
	}

	public String getSUMMARY() {
		return SUMMARY;
	}

	public String getID() {
		return ID;
	}

	public String getVersion() {
		return Version;
	}

	public String getIcon() {
		return Icon;
	}

	public String getPrice() {
		return Price;
	}

	public long getFilesize() {
		return Filesize;
	}

	public String getImageTag() {
		return ImageTag;
	}
}
