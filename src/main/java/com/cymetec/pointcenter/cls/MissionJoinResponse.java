/*
 * Mutable record of one joined mission: task id, required play time and the game's package name,
 * with setters so it can be built from a stored row.
 */
package com.cymetec.pointcenter.cls;

/**
 * 已參加的任務 (表 mission_list 的一筆); GameOpenTime 是需要玩的分鐘數, 0 為不需要.
 */
public class MissionJoinResponse {
    private int TaskID;
    private int GameOpenTime;
    private String Packagename;

    public int getTaskID() {
        return TaskID;
    }

    public void setTaskID(int taskID) {
        TaskID = taskID;
    }

    public int getGameOpenTime() {
        return GameOpenTime;
    }

    public void setGameOpenTime(int gameOpenTime) {
        GameOpenTime = gameOpenTime;
    }

    public String getPackagename() {
        return Packagename;
    }

    public void setPackagename(String packagename) {
        Packagename = packagename;
    }
}
