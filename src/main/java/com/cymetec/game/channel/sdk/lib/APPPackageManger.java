/*
 * Copies the device's installed packages into the apps table through SQLiteManger, then records in
 * SharedPreferencesManger that the table has been filled, so callers can check that flag before
 * scanning again.
 */
package com.cymetec.game.channel.sdk.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.cymetec.game.channel.sdk.cls.PInfo;

public class APPPackageManger {
	private Context context;

	public APPPackageManger(Context context) {
		this.context = context;
	}

	/**
	 * 把 PackageManager 裡已安裝的 App 寫入 apps 表, 並記下已建立過.
	 * 
	 * @param includeSystemApps false 時略過系統 App
	 */
	public void initAllInstalledApps(boolean includeSystemApps) {
		// Creates the shared database helper if none exists yet, so getInstance below is not null.
		SQLiteManger.initInstance(context);
		for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0)) {
			// A package without applicationInfo cannot be tested for FLAG_SYSTEM, so it is kept.
			if (!includeSystemApps && packageInfo.applicationInfo != null
					&& (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			PInfo info = new PInfo();
			info.setPname(packageInfo.packageName);
			// Falls back to the package name when there is no application info to load a label
			// from.
			info.setAppname(packageInfo.applicationInfo == null ? packageInfo.packageName
					: String.valueOf(packageInfo.applicationInfo.loadLabel(context.getPackageManager())));
			info.setVersionName(packageInfo.versionName);
			info.setVersionCode(packageInfo.versionCode);
			SQLiteManger.getInstance().insertAppsList(info);
		}
		// Set only after the whole loop, so if an insert throws, the flag stays false.
		new SharedPreferencesManger(context).setSQLiteExistAPPList(true);
	}
}
