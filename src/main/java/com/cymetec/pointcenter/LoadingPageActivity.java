/*
 * Acts as the app's splash page: it sets up shared helpers, then stops with a dialog if the
 * network is off, or otherwise asks the server for its current version code. A newer server code
 * shows a dialog that opens the store listing and ends the process. Otherwise the page moves on to
 * MainActivity, but not before WAIT_TIME seconds have been counted since the request began. A
 * Timer raises sec on its own thread while the version request runs, and the success callback
 * reads it to work out any remaining delay.
 */
package com.cymetec.pointcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.facebook.Settings;
import com.google.gson.Gson;
import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.cls.AsyncTaskResult;
import com.cymetec.pointcenter.dialog.DialogButtonListener;
import com.cymetec.pointcenter.dialog.OneButtonDialog;
import com.cymetec.pointcenter.lib.BaseAsyncTaskListener;
import com.cymetec.pointcenter.lib.BaseGETAsyncTask;
import com.cymetec.pointcenter.lib.InitHostClass;
import com.cymetec.pointcenter.lib.NetworkCheck;
import com.cymetec.pointcenter.request.HttpRequestToolException;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingPageActivity extends Activity {
    /**
     * Seconds counted since the version request started. The timer thread increments it, and it is
     * read once when the response arrives.
     */
    private int sec = 0;
    //等待時間s
    private final int WAIT_TIME = 2;

    /**
     * Created with the activity, so delayed nextActivity calls run on the main thread.
     */
    private Handler handler = new Handler();
    private Timer timer;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loadingpage);
        //init all class need
        initAllNeedClass();

        //檢查網路是否開啟
        if (!getNetworkAvailable(LoadingPageActivity.this)) {
            showNoNetWorkDialog();
        } else {

            //開始計時
            timer = new Timer();
            // With a zero start delay the first tick runs at once. At 1.5 seconds, sec is already
            // 2 (ticks at 0 and 1000 ms), so the page goes on straight away.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    sec++;
                }
            }, 0, 1000);





            //檢查網路版本
            new BaseGETAsyncTask(LoadingPageActivity.this, null, this.getString(R.string.api_GetVerCode), new BaseAsyncTaskListener() {
                @Override
                public boolean isAnim() {
                    return false;
                }

                @Override
                public boolean isAuth() {
                    return false;
                }

                // Gson fills VerCode by matching the JSON key to the field name VersionCode. This
                // must run before onSuccessPostFinish, which casts getObject to VerCode.
                @Override
                public void onHttpFinish(AsyncTaskResult result) {
                    //set object
                    result.setObject(new Gson().fromJson(result.getContent(), VerCode.class));
                }

                @Override
                public void onSuccessPostFinish(AsyncTaskResult result) {
                    // Stays 0 if the package lookup fails, so any positive server code then asks
                    // for an update.
                    int userVersionCode = 0;
                    try {
                        PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        userVersionCode = pinfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    int serverVersionCode = ((VerCode) result.getObject()).getVersionCode();
                    // An equal or lower server code counts as up to date.
                    if(serverVersionCode>userVersionCode){
                        new OneButtonDialog().getDialog(LoadingPageActivity.this, getString(R.string.dialog_app_update_text), false, new DialogButtonListener() {
                            @Override
                            public void onClick() {
                                // Opens the store page for this package, then kills the app's own
                                // process. The user cannot go back into the app from the dialog.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }

                            @Override
                            public String getButtonText() {
                                return getString(R.string.dialog_app_update_button_text);
                            }
                        }).show();
                    }else{
                        // Takes sec once so the check and the delay use the same value. For nowSec
                        // = 1, the delay is (2 - 1) * 1000 = 1000 ms.
                        int nowSec = sec;
                        if (nowSec >= WAIT_TIME) {
                            nextActivity();
                        } else {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    nextActivity();
                                }
                            }, (WAIT_TIME - nowSec) * 1000);
                        }
                    }




                }

                @Override
                public void onFailPostFinish(AsyncTaskResult result) {
                    // A timeout's dialog runs the check again. After any other failure the app
                    // goes on without the check instead of staying on this page.
                    if (((HttpRequestToolException) result.getObject()).getHttpCode() != HttpRequestToolException.TIME_OUT) {
                        nextActivity();
                    }
                }
            }).execute();


        }





    }


    /**
     * The dialog's only button ends the whole process, since the app cannot go on offline.
     */
    private void showNoNetWorkDialog() {
        new OneButtonDialog().getDialog(this, getString(R.string.dialog_no_network_text), false, new DialogButtonListener() {
            @Override
            public void onClick() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public String getButtonText() {
                return null;
            }
        }).show();
    }

    //get網路是否開啟
    private boolean getNetworkAvailable(Context context) {
        return new NetworkCheck(context).isNetworkAvailable();

    }


    /**
     * Copies the launch intent's extras so MainActivity gets them. finish takes the splash page
     * out of the back stack.
     */
    private void nextActivity() {
        Intent intent = new Intent(LoadingPageActivity.this, MainActivity.class);
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
        }
        startActivity(intent);
        finish();
    }



    private void initAllNeedClass() {
        // The image loader and animated progress dialog are set up before the network check and
        // request.
        InitHostClass inithostclass = new InitHostClass(this);
        //initImageLoader
        inithostclass.initImageLoader();
        inithostclass.initAnimProgressDialog();
    }

    /**
     * Gson target for the version response, holding only the server's version code.
     */
    class VerCode{
        private int VersionCode;

        public int getVersionCode() {
            return VersionCode;
        }

        public void setVersionCode(int versionCode) {
            VersionCode = versionCode;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The counter is needed only while this page is up.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, passing the Facebook app id string to the SDK's install publishing
        // call.
        Settings.publishInstallAsync(LoadingPageActivity.this, getResources().getString(R.string.fb_ads_id));
    }
}
