/*
 * Two-button AlertDialog shown as an overlay window, with the left listener on the negative button
 * and the right listener on the positive button.
 */
package com.cymetec.pointcenter.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

/**
 * 由 Service 顯示的兩個按鈕系統對話框; 左鈕與右鈕各自由 listener 決定文字與動作.
 */
public class TwoButtonSystemDialog extends AlertDialog {

    public TwoButtonSystemDialog(Context context, String message, boolean cancelable,
                                 DialogButtonListener leftListener, DialogButtonListener rightListener) {
        super(context);
        setMessage(message);
        setCancelable(cancelable);
        // Both listeners must be non-null, since their button text is read here in the
        // constructor.
        setButton(BUTTON_NEGATIVE, leftListener.getButtonText(), toClickListener(leftListener));
        setButton(BUTTON_POSITIVE, rightListener.getButtonText(), toClickListener(rightListener));
        // Set in the constructor, before show, because the overlay type must be in place before
        // the window appears.
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }

    /**
     * Adapts a DialogButtonListener to a click listener; AlertDialog closes itself after the
     * click, so the listener does not need to dismiss it.
     */
    private static OnClickListener toClickListener(final DialogButtonListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick();
            }
        };
    }
}
