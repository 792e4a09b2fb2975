/*
 * One-button dialog raised as an overlay window, so it can appear without an Activity.
 */
package com.cymetec.pointcenter.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * 由 Service 顯示的單一按鈕系統對話框.
 */
public class OneButtonSystemDialog extends OneButtonDialog {

    @Override
    public Dialog getDialog(Context context, String message, boolean cancelable, DialogButtonListener listener) {
        Dialog dialog = super.getDialog(context, message, cancelable, listener);
        // TYPE_APPLICATION_OVERLAY needs API level 26 and the draw-over-other-apps permission, and
        // the type must be set before show.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        return dialog;
    }
}
