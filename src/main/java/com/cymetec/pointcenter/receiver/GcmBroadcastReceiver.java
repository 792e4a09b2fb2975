/*
 * Redirects each incoming push intent to GcmIntentService in this package while holding a wake
 * lock, and reports RESULT_OK back to the broadcast.
 */
package com.cymetec.pointcenter.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.cymetec.pointcenter.service.GcmIntentService;

/**
 * 收到推播時保持喚醒, 交給 GcmIntentService 處理; 該 Service 結束時以 completeWakefulIntent 釋放.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // setComponent changes the received intent itself, so the service gets the same extras the
        // broadcast carried.
        startWakefulService(context, intent.setComponent(comp));
        setResultCode(Activity.RESULT_OK);
    }
}
