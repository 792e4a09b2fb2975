/*
 * Counts, once per second on the main thread, the ticks in which the given package is the
 * foreground process. When the count reaches the mission's GameOpenTime in minutes, it reports
 * through MissionOver and stops. onStartCommand looks the package up in mission_list and restarts
 * the count, the tick Runnable reschedules itself until the goal is met, and onDestroy cancels it.
 * Only one mission is timed at a time.
 */
package com.cymetec.pointcenter.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.cymetec.pointcenter.cls.MissionJoinResponse;
import com.cymetec.pointcenter.lib.MissionOver;
import com.cymetec.pointcenter.lib.SQLiteManger;

import java.util.List;

/**
 * 計算任務遊戲在前景的時間 (extras packagename, game_id, from_mission); 到了任務的 GameOpenTime 分鐘時執行
 * MissionOver 並結束. 沒有遊戲可計時就結束.
 */
public class PlayGameTimerService extends Service {
    private static final int TICK = 1000;
    private Handler handler = new Handler();
    private MissionJoinResponse mission;
    private String packagename;
    private int foregroundSeconds;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (isForeground(packagename)) {
                foregroundSeconds++;
            }
            // Worked example: with GameOpenTime 3 the goal is 180. Each tick adds at most one, so
            // 180 foreground ticks are needed, and background time only delays the goal.
            if (foregroundSeconds >= mission.getGameOpenTime() * 60) {
                new MissionOver(PlayGameTimerService.this).exeMissionOver(mission);
                stopSelf();
            } else {
                handler.postDelayed(this, TICK);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String name = intent == null ? null : intent.getStringExtra("packagename");
        if (name != null) {
            SQLiteManger.initInstance(this);
            MissionJoinResponse joined = SQLiteManger.getInstance().selectMissionListByPackagename(name);
            if (joined != null) {
                // A start for a known package cancels any pending tick and resets the count to
                // zero, so the service never times two games at once.
                handler.removeCallbacks(tick);
                packagename = name;
                mission = joined;
                foregroundSeconds = 0;
                handler.postDelayed(tick, TICK);
            }
        }
        // The service stops only while no mission has been set. A later start with an unknown
        // package leaves a running count untouched.
        if (mission == null) {
            stopSelf(startId);
        }
        // START_NOT_STICKY: if the process is killed, the count is lost and the service is not
        // recreated until it is started again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    private boolean isForeground(String packageName) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process name is compared with the package name, so only a game whose process
                // is named after its package is counted.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && packageName.equals(process.processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
