/*
 * Returns the body of an unauthenticated GET sent on the calling thread. On
 * HttpRequestToolException it logs the URL with the HTTP code and returns null, so callers must
 * handle null.
 */
package com.cymetec.pointcenter.lib;

import android.content.Context;
import android.util.Log;

import com.cymetec.pointcenter.request.HttpRequestTool;
import com.cymetec.pointcenter.request.HttpRequestToolException;

/**
 * 在目前的執行緒送出一個 GET; Service 沒有畫面, 失敗只記在 log.
 */
public class BaseHttpRequest {

    public String getHttpResponse(Context context, String url) {
        try {
            return new HttpRequestTool().send(url, HttpRequestTool.HTTPMethod.METHOD_GET, false);
        } catch (HttpRequestToolException e) {
            Log.e("BaseHttpRequest", url + " : " + e.getHttpCode(), e);
            return null;
        }
    }
}
