/*
 * Reads and writes, in a private preferences file, the flag that records whether the apps table
 * has been filled.
 */
package com.cymetec.game.channel.sdk.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App 的設定檔; 點數中心的 SharedPreferencesManger 沿用同一個檔案.
 */
public class SharedPreferencesManger {
	private static final String PREFERENCES_NAME = "pointcenter";
	private static final String SQLITE_EXIST_APP_LIST = "sqlite_exist_app_list";
	protected SharedPreferences preferences;

	public SharedPreferencesManger(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/** apps 表是否已從 PackageManager 建立過 */
	public boolean isSQLiteExistAPPList() {
		// Returns false when the key has never been written.
		return preferences.getBoolean(SQLITE_EXIST_APP_LIST, false);
	}

	public void setSQLiteExistAPPList(boolean exist) {
		// commit writes synchronously, so the flag is stored before this returns.
		preferences.edit().putBoolean(SQLITE_EXIST_APP_LIST, exist).commit();
	}
}
