package com.cymetec.game.channel.sdk.lib;

public class DefineInfo {
	/**
	 * 遊戲頻道的分頁文字, 依序為 GetType 1, 2, 3; 文字同時是分頁的 tag, 不可重複.
	 */
	public static final String[] GAME_FRAGMENT_TAB_TEXT_ARRAY = { "熱門遊戲", "最新遊戲", "編輯推薦" };
}
