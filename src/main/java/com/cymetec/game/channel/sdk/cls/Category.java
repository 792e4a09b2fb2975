package com.cymetec.game.channel.sdk.cls;

/**
 * 遊戲類別, 欄位名稱與 GetCategoryList 回傳的 JSON 相同.
 */
public class Category {
	private int cid;
	private String cname;

	public int getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}
}
