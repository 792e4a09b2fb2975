/*
 * Hosts the SDK's GameFragment in one container and gives it a loading dialog that is built once,
 * plus a hook that can take over the back key. Subclasses override initView to build a different
 * screen.
 */
package com.cymetec.game.channel.sdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.cymetec.game.channel.sdk.lib.BaseDialog;
import com.cymetec.game.channel.sdk.lib.MyResource;

/**
 * SDK 自己的宿主: 只顯示 GameFragment. GameFragment 以反射呼叫 ProgressDialog_Open, ProgressDialog_Close
 * 與 setOnBackPressedListener.
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Protected so a subclass's own onBackPressed can check it; null means the back key is not
	 * intercepted.
	 */
	protected OnBackPressedListener onBackPressedListener;
	private BaseDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(savedInstanceState);
	}

	/**
	 * Called from onCreate right after super.onCreate; subclasses override it to build their own
	 * screen.
	 */
	protected void initView(Bundle savedInstanceState) {
		setContentView(MyResource.getIdByName(this, "layout", "activity_main"));
		// After recreation the fragment manager restores the existing GameFragment itself, so
		// adding one again would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(MyResource.getIdByName(this, "id", "main_container"), new GameFragment()).commit();
		}
	}

	/**
	 * The dialog is created on first use and then reused, so repeated opens show the same
	 * instance.
	 */
	public void ProgressDialog_Open() {
		if (progressDialog == null) {
			progressDialog = new BaseDialog().createDialog(this);
		}
		progressDialog.showDialog();
	}

	public void ProgressDialog_Close() {
		if (progressDialog != null) {
			progressDialog.dismissDialog();
		}
	}

	public void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
		this.onBackPressedListener = onBackPressedListener;
	}

	@Override
	public void onBackPressed() {
		// A true return from the listener consumes the key; otherwise the default handling runs,
		// which may finish the activity.
		if (onBackPressedListener == null || !onBackPressedListener.onBackPressed()) {
			super.onBackPressed();
		}
	}
}
