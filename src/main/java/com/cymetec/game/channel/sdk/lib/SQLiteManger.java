/*
 * Singleton SQLiteOpenHelper for the apps table. initInstance must run before getInstance, an
 * insert replaces any row with the same package name, and the select methods map each row to a
 * PInfo.
 */
package com.cymetec.game.channel.sdk.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymetec.game.channel.sdk.cls.PInfo;

import java.util.ArrayList;

/**
 * 本機資料庫; 表 apps 存放手機上已安裝的 App. 點數中心的 SQLiteManger 沿用同一個資料庫.
 */
public class SQLiteManger extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "pointcenter.db";
	private static final int DATABASE_VERSION = 1;
	protected static final String TABLE_APPS = "apps";
	private static SQLiteManger instance;

	protected SQLiteManger(Context context) {
		// Keeping the application context stops the singleton from holding on to an Activity.
		super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Later calls keep the first instance, whatever context they pass.
	 */
	public static void initInstance(Context context) {
		if (instance == null) {
			instance = new SQLiteManger(context);
		}
	}

	public static SQLiteManger getInstance() {
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Making pname the primary key makes the package name the unique row key that the replace
		// below relies on.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APPS
				+ " (pname TEXT PRIMARY KEY, appname TEXT, versionName TEXT, versionCode INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public synchronized void insertAppsList(PInfo info) {
		ContentValues values = new ContentValues();
		values.put("pname", info.getPname());
		values.put("appname", info.getAppname());
		values.put("versionName", info.getVersionName());
		values.put("versionCode", info.getVersionCode());
		// CONFLICT_REPLACE deletes the row with the same pname and inserts the new one, so a
		// rescan updates rows instead of failing.
		getWritableDatabase().insertWithOnConflict(TABLE_APPS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized ArrayList<PInfo> selectAppsList() {
		return selectApps(null, null);
	}

	/**
	 * @return 該 package 的資料, 沒有安裝時為 null
	 */
	public synchronized PInfo selectApps(String pname) {
		// The primary key allows at most one match, so the first row is the only one.
		ArrayList<PInfo> list = selectApps("pname = ?", new String[] { pname });
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * A null selection and null args return every row; column indexes 0 to 3 follow the projection
	 * order.
	 */
	private ArrayList<PInfo> selectApps(String selection, String[] args) {
		ArrayList<PInfo> list = new ArrayList<PInfo>();
		Cursor cursor = getReadableDatabase().query(TABLE_APPS,
				new String[] { "pname", "appname", "versionName", "versionCode" }, selection, args, null, null, null);
		while (cursor.moveToNext()) {
			PInfo info = new PInfo();
			info.setPname(cursor.getString(0));
			info.setAppname(cursor.getString(1));
			info.setVersionName(cursor.getString(2));
			info.setVersionCode(cursor.getInt(3));
			list.add(info);
		}
		cursor.close();
		return list;
	}
}
