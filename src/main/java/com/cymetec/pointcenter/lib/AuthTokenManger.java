/*
 * Manages member login state: it checks and clears the stored token and fetches the member profile
 * with an authenticated GET, caching the JSON and the static current member.
 */
package com.cymetec.pointcenter.lib;

import android.content.Context;

import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.cls.AsyncTaskResult;
import com.cymetec.pointcenter.cls.MemberInfo;
import com.google.gson.Gson;

/**
 * 會員的驗證 token 與會員資料.
 */
public class AuthTokenManger {

    public interface MemberListenter {
        void complete(MemberInfo response);
    }

    public boolean existsAuthToken(Context context) {
        String token = new SharedPreferencesManger(context).getPointCenterAuthToken();
        // A missing token and an empty token both count as not logged in.
        return token != null && token.length() > 0;
    }

    /** 登出: token 與快取的會員資料一併清除 */
    public void clearAuthToken(Context context) {
        SharedPreferencesManger sp = new SharedPreferencesManger(context);
        sp.setPointCenterAuthToken(null);
        sp.setMemberInfoJsonString(null);
        MemberInfo.setMemberInfo(null);
    }

    /**
     * 以 token 向伺服器取得會員資料, 存下 JSON 並設為目前的會員.
     */
    public void getMemberInfo(final Context context, final MemberListenter listener) {
        // isAuth returns true, so the request carries the member's token.
        new BaseGETAsyncTask(context, null, context.getString(R.string.api_MemberInfo), new BaseAsyncTaskListener() {
            @Override
            public boolean isAuth() {
                return true;
            }

            @Override
            public void onHttpFinish(AsyncTaskResult result) {
                // Gson parsing runs here in onHttpFinish, off the main thread.
                result.setObject(new Gson().fromJson(result.getContent(), MemberInfo.class));
            }

            @Override
            public void onSuccessPostFinish(AsyncTaskResult result) {
                // The raw JSON is stored before the static member is set, and the caller's
                // listener is called only from this success path.
                new SharedPreferencesManger(context).setMemberInfoJsonString(result.getContent());
                MemberInfo.setMemberInfo((MemberInfo) result.getObject());
                listener.complete(MemberInfo.getMemberInfo());
            }
        }).execute();
    }
}
