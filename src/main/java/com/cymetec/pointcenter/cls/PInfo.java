package com.cymetec.pointcenter.cls;

/**
 * 已安裝的 App, 與遊戲頻道 SDK 共用同一張 apps 表.
 */
public class PInfo extends com.cymetec.game.channel.sdk.cls.PInfo {
}
