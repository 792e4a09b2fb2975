package com.cymetec.pointcenter.request;

import android.os.AsyncTask;

import com.cymetec.pointcenter.cls.AsyncTaskResult;

/**
 * 經由 HttpRequestTool 送出請求的 AsyncTask; HttpRequestToolException 保存它, 逾時時再執行一次.
 */
public abstract class HttpRequestToolAsyncTask extends AsyncTask<Void, Void, AsyncTaskResult> {
}
