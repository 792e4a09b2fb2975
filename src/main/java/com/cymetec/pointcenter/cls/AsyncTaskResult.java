package com.cymetec.pointcenter.cls;

/**
 * 點數中心的請求結果, 與遊戲頻道 SDK 的相同.
 */
public class AsyncTaskResult extends com.cymetec.game.channel.sdk.cls.AsyncTaskResult {
}
