/*
 * Builds a loading dialog that cannot be cancelled, using resources looked up by name;
 * createDialog must run before showDialog or dismissDialog.
 */
package com.cymetec.game.channel.sdk.lib;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * SDK 的讀取中對話框 (layout custom_dialog, 文字 str_Loading).
 */
public class BaseDialog {
	private Dialog dialog;

	public BaseDialog createDialog(Context context) {
		dialog = new Dialog(context, MyResource.getIdByName(context, "style", "LodingDialog"));
		dialog.setContentView(MyResource.getIdByName(context, "layout", "custom_dialog"));
		((TextView) dialog.findViewById(MyResource.getIdByName(context, "id", "textView")))
				.setText(MyResource.getIdByName(context, "string", "str_Loading"));
		// The back key cannot close it; only dismissDialog does.
		dialog.setCancelable(false);
		return this;
	}

	public void showDialog() {
		dialog.show();
	}

	public void dismissDialog() {
		// The isShowing check makes repeated dismiss calls do nothing.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
