/*
 * Extends the SDK's database helper as a lazily created singleton. initInstance builds it once and
 * ignores later contexts, and getInstance returns null until then. Each open adds mission_list,
 * whose rows tie a TaskID to a game package, its required play minutes and an installed flag.
 * PlayGameTimerService reads a row by package and MissionOver deletes it after the server accepts
 * the report. Every method that touches the tables is synchronized on the instance.
 */
package com.cymetec.pointcenter.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymetec.pointcenter.cls.MissionJoinResponse;

/**
 * 點數中心的資料庫: 遊戲頻道 SDK 的 apps 表, 加上已參加任務的 mission_list 表.
 */
public class SQLiteManger extends com.cymetec.game.channel.sdk.lib.SQLiteManger {
    private static final String TABLE_MISSION_LIST = "mission_list";
    private static SQLiteManger instance;

    private SQLiteManger(Context context) {
        super(context);
    }

    public static void initInstance(Context context) {
        if (instance == null) {
            instance = new SQLiteManger(context);
        }
    }

    public static SQLiteManger getInstance() {
        return instance;
    }

    /** 資料庫可能已由 SDK 建立, 所以每次開啟時補上 mission_list. */
    @Override
    public void onOpen(SQLiteDatabase db) {
        // The SDK's own open steps run first, then its onCreate, then this class adds its table,
        // so all tables exist on every open.
        super.onOpen(db);
        onCreate(db);
        // IF NOT EXISTS makes this a no-op on later opens. TaskID is the primary key, so one row
        // exists per task, and installed starts at 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_MISSION_LIST
                + " (TaskID INTEGER PRIMARY KEY, packagename TEXT, GameOpenTime INTEGER, installed INTEGER DEFAULT 0)");
    }

    public synchronized void deleteApp(String packageName) {
        getWritableDatabase().delete(TABLE_APPS, "pname = ?", new String[] { packageName });
    }

    /**
     * 把該 package 尚未安裝的任務記為已安裝.
     *
     * @return 有這樣的任務時為 true
     */
    public synchronized boolean updateMissionList(String packageName) {
        ContentValues values = new ContentValues();
        values.put("installed", 1);
        // The installed = 0 condition makes a second call for the same package match nothing and
        // return false. For example, the first call returns true and the repeat returns false.
        return getWritableDatabase().update(TABLE_MISSION_LIST, values, "packagename = ? AND installed = 0",
                new String[] { packageName }) > 0;
    }

    public synchronized MissionJoinResponse selectMissionListByPackagename(String packageName) {
        Cursor cursor = getReadableDatabase().query(TABLE_MISSION_LIST, new String[] { "TaskID", "GameOpenTime" },
                "packagename = ?", new String[] { packageName }, null, null, null);
        MissionJoinResponse mission = null;
        // If several tasks share the package, only the first row returned is used; with no match
        // the method returns null.
        if (cursor.moveToFirst()) {
            mission = new MissionJoinResponse();
            mission.setTaskID(cursor.getInt(0));
            mission.setGameOpenTime(cursor.getInt(1));
            mission.setPackagename(packageName);
        }
        cursor.close();
        return mission;
    }

    public synchronized void deleteMission(int taskID) {
        getWritableDatabase().delete(TABLE_MISSION_LIST, "TaskID = ?", new String[] { String.valueOf(taskID) });
    }

    public synchronized void clearTable(String table) {
        // A null where clause deletes every row of the named table while keeping the table.
        getWritableDatabase().delete(table, null, null);
    }
}
