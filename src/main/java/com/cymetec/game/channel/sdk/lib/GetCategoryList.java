/*
 * Process-wide holder for the category list; getList returns null until setList stores one.
 */
package com.cymetec.game.channel.sdk.lib;

import com.cymetec.game.channel.sdk.cls.Category;

import java.util.ArrayList;

/**
 * 遊戲類別的快取, 整個程式只取一次.
 */
public class GetCategoryList {
	private static final GetCategoryList instance = new GetCategoryList();
	private ArrayList<Category> list;

	public static GetCategoryList getInstance() {
		return instance;
	}

	public ArrayList<Category> getList() {
		return list;
	}

	public void setList(ArrayList<Category> list) {
		this.list = list;
	}
}
