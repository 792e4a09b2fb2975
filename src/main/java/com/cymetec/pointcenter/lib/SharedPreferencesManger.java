/*
 * Adds two string settings to the SDK's preferences: the point center auth token, written after
 * the Facebook login, and the member info JSON. Both getters return null when nothing was saved.
 */
package com.cymetec.pointcenter.lib;

import android.content.Context;

/**
 * 點數中心的設定: 會員的驗證 token 與會員資料 JSON.
 */
public class SharedPreferencesManger extends com.cymetec.game.channel.sdk.lib.SharedPreferencesManger {
    private static final String POINT_CENTER_AUTH_TOKEN = "point_center_auth_token";
    private static final String MEMBER_INFO_JSON = "member_info_json";

    public SharedPreferencesManger(Context context) {
        super(context);
    }

    public String getPointCenterAuthToken() {
        return preferences.getString(POINT_CENTER_AUTH_TOKEN, null);
    }

    public void setPointCenterAuthToken(String token) {
        // commit writes synchronously before returning, so a new SharedPreferencesManger created
        // right after reads the new token.
        preferences.edit().putString(POINT_CENTER_AUTH_TOKEN, token).commit();
    }

    public String getMemberInfoJsonString() {
        return preferences.getString(MEMBER_INFO_JSON, null);
    }

    public void setMemberInfoJsonString(String json) {
        preferences.edit().putString(MEMBER_INFO_JSON, json).commit();
    }
}
