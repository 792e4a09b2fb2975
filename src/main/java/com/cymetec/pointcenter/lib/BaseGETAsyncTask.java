/*
 * Runs one GET and sends its outcome to a BaseAsyncTaskListener in two stages. onHttpFinish runs
 * on the worker thread right after a send returns, and onSuccessPostFinish or onFailPostFinish
 * runs later on the main thread. The exception field carries a send failure from doInBackground to
 * onPostExecute. The listener's isAnim is read once before and once after the request, so it
 * should give the same answer both times or the dialog is left open.
 */
package com.cymetec.pointcenter.lib;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.cymetec.pointcenter.cls.AsyncTaskResult;
import com.cymetec.pointcenter.dialog.AnimProgressDialog;
import com.cymetec.pointcenter.request.HttpRequestTool;
import com.cymetec.pointcenter.request.HttpRequestToolAsyncTask;
import com.cymetec.pointcenter.request.HttpRequestToolException;

/**
 * 以 GET 送出請求. 失敗時由 HttpRequestToolException.switchException 處理; 逾時的重試會執行這個請求的新副本,
 * 因為一個 AsyncTask 只能執行一次. 失敗時 result 的 object 是該 HttpRequestToolException. 傳入的 fragment 已不在畫面上時不回呼.
 */
public class BaseGETAsyncTask extends HttpRequestToolAsyncTask {
    private Context context;
    private Fragment fragment;
    private String url;
    private BaseAsyncTaskListener listener;
    /**
     * Set only when send throws in doInBackground; a non-null value is what selects the failure
     * path in onPostExecute.
     */
    private HttpRequestToolException exception;

    public BaseGETAsyncTask(Context context, Fragment fragment, String url, BaseAsyncTaskListener listener) {
        this.context = context;
        this.fragment = fragment;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener.isAnim()) {
            AnimProgressDialog.getDialog().show();
        }
    }

    @Override
    protected AsyncTaskResult doInBackground(Void... params) {
        AsyncTaskResult result = new AsyncTaskResult();
        HttpRequestToolException prepared = new HttpRequestToolException("HttpRequestToolException");
        prepared.setContext(context);
        prepared.setAsyncTask(new BaseGETAsyncTask(context, fragment, url, listener));
        try {
            result.setContent(new HttpRequestTool().send(url, HttpRequestTool.HTTPMethod.METHOD_GET, listener.isAuth(), prepared));
            // Reached only when send returned without throwing, still on the worker thread and
            // before onPostExecute runs.
            listener.onHttpFinish(result);
        } catch (HttpRequestToolException e) {
            exception = e;
            // The failing exception also travels in the result, so onFailPostFinish can read it
            // through getObject.
            result.setObject(e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(AsyncTaskResult result) {
        // The dialog is closed before the fragment check, so it is dismissed even when no callback
        // follows.
        if (listener.isAnim()) {
            AnimProgressDialog.getDialog().dismiss();
        }
        // A null fragment, as FacebookManger and MissionOver pass, skips this check, so their
        // callbacks run whatever screen is showing.
        if (fragment != null && !fragment.isAdded()) {
            return;
        }
        if (exception != null) {
            exception.switchException();
            listener.onFailPostFinish(result);
        } else {
            listener.onSuccessPostFinish(result);
        }
    }
}
