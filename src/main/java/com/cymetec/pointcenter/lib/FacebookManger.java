/*
 * Shows a one-button dialog and, on its click, takes a token from FacebookLogin.logIn. It sends
 * that token in the FacebookLogin API URL through BaseGETAsyncTask with the loading dialog and
 * parses the JSON reply into Login. It stores the AuthToken through SharedPreferencesManger and
 * only then calls the caller's listener. A failed request ends in the default empty failure hook,
 * so the listener is not called.
 */
package com.cymetec.pointcenter.lib;

import android.app.Activity;
import android.net.Uri;

import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.cls.AsyncTaskResult;
import com.cymetec.pointcenter.dialog.DialogButtonListener;
import com.cymetec.pointcenter.dialog.OneButtonDialog;
import com.facebook.FacebookLogin;
import com.google.gson.Gson;

/**
 * Facebook 登入: 取得 Facebook token, 向伺服器換成點數中心的驗證 token 並存下.
 */
public class FacebookManger {

    public interface OnCompleteListener {
        void exe();
    }

    public void LoginDialog(final Activity activity, final OnCompleteListener listener) {
        new OneButtonDialog().getDialog(activity, activity.getString(R.string.dialog_facebook_login_text), true, new DialogButtonListener() {
            @Override
            public void onClick() {
                // The token is whatever logIn returns at the moment of the click; it is passed on
                // directly.
                login(activity, FacebookLogin.logIn(activity), listener);
            }

            @Override
            public String getButtonText() {
                return activity.getString(R.string.dialog_facebook_login_button_text);
            }
        }).show();
    }

    private void login(final Activity activity, String facebookToken, final OnCompleteListener listener) {
        // Uri.encode keeps reserved characters in the token from breaking the query string.
        String url = activity.getString(R.string.api_FacebookLogin, Uri.encode(facebookToken));
        // The null fragment disables BaseGETAsyncTask's on-screen check for this request.
        new BaseGETAsyncTask(activity, null, url, new BaseAsyncTaskListener() {
            @Override
            public boolean isAnim() {
                return true;
            }

            @Override
            public void onHttpFinish(AsyncTaskResult result) {
                result.setObject(new Gson().fromJson(result.getContent(), Login.class));
            }

            @Override
            public void onSuccessPostFinish(AsyncTaskResult result) {
                // The token is saved before listener.exe runs, so the listener can already make
                // authenticated requests.
                new SharedPreferencesManger(activity).setPointCenterAuthToken(((Login) result.getObject()).AuthToken);
                listener.exe();
            }
        }).execute();
    }

    /** 伺服器的回應, 欄位名稱與 JSON 相同 */
    private static class Login {
        private String AuthToken;
    }
}
