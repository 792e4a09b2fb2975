/*
 * Responds to package install and removal events that InstallReceiver passes in through "action"
 * and "packageName" extras. On an install, the app's label, package name and version go into the
 * SQLite app list. If updateMissionList then reports a match, a two-button system dialog offers to
 * continue the mission. The right button either starts PlayGameTimerService when the mission has a
 * game open time, or finishes the mission through MissionOver, and then launches the app. On
 * removal, the app is deleted from the list.
 */
package com.cymetec.pointcenter.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.cls.MissionJoinResponse;
import com.cymetec.pointcenter.cls.PInfo;
import com.cymetec.pointcenter.dialog.DialogButtonListener;
import com.cymetec.pointcenter.dialog.OneButtonSystemDialog;
import com.cymetec.pointcenter.dialog.TwoButtonSystemDialog;
import com.cymetec.pointcenter.lib.MissionOver;
import com.cymetec.pointcenter.lib.SQLiteManger;
import com.cymetec.pointcenter.receiver.InstallReceiver;

public class InstallService extends Service {

	private final int DELAY_TIME = 1000 * 30;
	private static Handler handlerTimer = new Handler();
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// An intent that is null or has no extras does nothing here.
		if (intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			int action = bundle.getInt("action");
			final String packageName = bundle.getString("packageName");

			if (action == InstallReceiver.INTENT_ACTION_ADDED_KEY) {
				// Both branches initialize SQLiteManger before calling getInstance.
				SQLiteManger.initInstance(this);

				// 앱에서 설치시
				// 앱스 리스트추가
				PackageInfo pInfo;
				try {
					// If the package cannot be found, the insert is skipped but the mission check
					// below still runs.
					pInfo = getPackageManager().getPackageInfo(packageName, 0);
					PInfo newInfo = new PInfo();
					newInfo.setAppname(pInfo.applicationInfo.loadLabel(getPackageManager()).toString());
					newInfo.setPname(packageName);
					newInfo.setVersionCode(pInfo.versionCode);
					newInfo.setVersionName(pInfo.versionName);
					SQLiteManger.getInstance().insertAppsList(newInfo);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// 현재까지 모든 콘텐츠 check
				if (SQLiteManger.getInstance().updateMissionList(packageName)) {

					// Captured as final so the button listeners can read it when pressed, after
					// onStartCommand has returned.
					final MissionJoinResponse mjr = SQLiteManger.getInstance().selectMissionListByPackagename(packageName);

					new TwoButtonSystemDialog(this, getString(R.string.dialog_mission_install), false, new DialogButtonListener() {
						@Override
						public void onClick() {
							// The left button only shows a one-button notice and leaves the
							// mission pending.
							new OneButtonSystemDialog().getDialog(InstallService.this, getString(R.string.dialog_mission_later), false, null).show();
						}

						@Override
						public String getButtonText() {
							return getString(R.string.dialog_mission_install_left_button);
						}
					}, new DialogButtonListener() {

						@Override
						public void onClick() {
							// 게임시간이 있을경우 게임시간 체크서비스 실행
							if (mjr.getGameOpenTime() > 0) {
								Intent intent = new Intent(InstallService.this, PlayGameTimerService.class);
								intent.putExtra("packagename", packageName);
								// The mission's task id is passed as a string under "game_id".
								intent.putExtra("game_id", String.valueOf(mjr.getTaskID()));
								intent.putExtra("from_mission", true);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startService(intent);
							} else {
								// 포인트 및 기타 초기화
								new MissionOver(InstallService.this).exeMissionOver(SQLiteManger.getInstance().selectMissionListByPackagename(packageName));
							}

							// start app
							startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
						}

						@Override
						public String getButtonText() {

							String btnTxt = "";
							if (mjr.getGameOpenTime() > 0) {

								btnTxt = getString(R.string.dialog_mission_game_time);
								// Only for these two package names is the game open time formatted
								// into the resource text; other builds show the text unchanged.
								if (getPackageName().contains("com.cymetec.bonusgift.en") || getPackageName().contains("com.cymetec.bonusgift.th"))
									btnTxt = String.format(btnTxt, mjr.getGameOpenTime());
								
							} else {
								btnTxt = getString(R.string.dialog_mission_install_right_button);
							}

							return btnTxt;
						}
					}).show();

				}

			} else if (action == InstallReceiver.INTENT_ACTION_REMOVED_KEY) {
				SQLiteManger.initInstance(this);
				// delete app
				SQLiteManger.getInstance().deleteApp(packageName);
			}
		}

		// Returns the base Service start mode.
		return super.onStartCommand(intent, flags, startId);
	}

}
