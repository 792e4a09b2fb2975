/*
 * Sends an authenticated GET whose URL carries the mission's TaskID and reads an integer Point
 * from the JSON reply. On success it removes the mission from mission_list and shows a dialog with
 * the points. PlayGameTimerService creates it with itself as the context once the play time is
 * reached.
 */
package com.cymetec.pointcenter.lib;

import android.content.Context;

import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.cls.AsyncTaskResult;
import com.cymetec.pointcenter.cls.MissionJoinResponse;
import com.cymetec.pointcenter.dialog.OneButtonSystemDialog;
import com.cymetec.pointcenter.request.HttpRequestTool;
import com.google.gson.Gson;

/**
 * 任務完成: 以會員的 token 回報伺服器, 成功後從 mission_list 移除並告訴使用者得到的點數.
 */
public class MissionOver {
    private Context context;

    public MissionOver(Context context) {
        this.context = context;
        // 由 Service 執行時主畫面可能沒有開過, 驗證 token 需要先設定.
        HttpRequestTool.initialize(context.getApplicationContext());
    }

    public void exeMissionOver(final MissionJoinResponse mission) {
        String url = context.getString(R.string.api_MissionOver, mission.getTaskID());
        // With a null fragment the callbacks are not tied to any screen, which lets a Service
        // context use this request.
        new BaseGETAsyncTask(context, null, url, new BaseAsyncTaskListener() {
            @Override
            public boolean isAuth() {
                return true;
            }

            @Override
            public void onHttpFinish(AsyncTaskResult result) {
                result.setObject(new Gson().fromJson(result.getContent(), Point.class));
            }

            @Override
            public void onSuccessPostFinish(AsyncTaskResult result) {
                // initInstance does nothing if the database helper already exists, and is needed
                // when nothing in this process has created it yet.
                SQLiteManger.initInstance(context);
                // The row is deleted only in the success callback; if the report fails, the
                // mission stays in mission_list.
                SQLiteManger.getInstance().deleteMission(mission.getTaskID());
                new OneButtonSystemDialog().getDialog(context,
                        context.getString(R.string.dialog_mission_over, ((Point) result.getObject()).Point), false, null).show();
            }
        }).execute();
    }

    /** 伺服器的回應, 欄位名稱與 JSON 相同 */
    private static class Point {
        private int Point;
    }
}
