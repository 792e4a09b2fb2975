/*
 * Builds a one-button AlertDialog whose text and action come from an optional
 * DialogButtonListener.
 */
package com.cymetec.pointcenter.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 只有一個按鈕的對話框; 沒有 listener 或按鈕文字時, 按鈕為預設的「確定」, 按下只關閉.
 */
public class OneButtonDialog {

    public Dialog getDialog(Context context, String message, boolean cancelable, final DialogButtonListener listener) {
        // A null listener and a null button text both fall back to the platform's OK string.
        String text = listener == null ? null : listener.getButtonText();
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(text == null ? context.getString(android.R.string.ok) : text,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog closes before the listener runs, so the listener runs
                                // with the dialog already gone.
                                dialog.dismiss();
                                if (listener != null) {
                                    listener.onClick();
                                }
                            }
                        })
                .create();
    }
}
