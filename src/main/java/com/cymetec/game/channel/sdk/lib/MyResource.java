package com.cymetec.game.channel.sdk.lib;

import android.content.Context;

/**
 * 依名稱取得宿主 App 的資源 id, 讓 SDK 不必依賴宿主的 R.
 */
public class MyResource {
	public static int getIdByName(Context context, String className, String name) {
		return context.getResources().getIdentifier(name, className, context.getPackageName());
	}
}
