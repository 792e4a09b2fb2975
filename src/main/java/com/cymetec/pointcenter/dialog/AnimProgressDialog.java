/*
 * Holds one shared spinner dialog in a static field; initDialog replaces it, and getDialog returns
 * the last one built, or null before any call.
 */
package com.cymetec.pointcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * 點數中心共用的讀取中對話框; 每個 Activity 開始時以自己建立一次.
 */
public class AnimProgressDialog extends Dialog {
    private static AnimProgressDialog dialog;

    private AnimProgressDialog(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        setContentView(progressBar);
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(false);
    }

    /**
     * Each call discards the previous dialog without dismissing it.
     */
    public static void initDialog(Context context) {
        dialog = new AnimProgressDialog(context);
    }

    public static AnimProgressDialog getDialog() {
        return dialog;
    }
}
