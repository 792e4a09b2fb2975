/*
 * Runs one GET request for a BaseAsyncTaskListener. onPreExecute can show a loading dialog, and
 * doInBackground reads the body and passes it to onHttpFinish off the main thread. onPostExecute
 * then dismisses the dialog and calls the success or fail callback. The success flag is the state
 * shared between the background step and the main-thread step.
 */
package com.cymetec.game.channel.sdk.lib;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymetec.game.channel.sdk.cls.AsyncTaskResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在背景以 GET 取得網址內容, 交給 listener 解析後回到主執行緒.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class BaseAsyncTask extends AsyncTask<Void, Void, AsyncTaskResult> {
	// 30000 ms, used for both the connect timeout and the read timeout.
	private static final int TIME_OUT = 1000 * 30;
	private Context context;
	private String url;
	private BaseAsyncTaskListener listener;
	private BaseDialog dialog;
	// Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
	private boolean success;

	public BaseAsyncTask(Context context, String url, BaseAsyncTaskListener listener) {
		this.context = context;
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener.isAnim()) {
			dialog = new BaseDialog().createDialog(context);
			dialog.showDialog();
		}
	}

	@Override
	protected AsyncTaskResult doInBackground(Void... params) {
		AsyncTaskResult result = new AsyncTaskResult();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			// Any other status skips the body, which leaves content null and success false.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				StringBuilder content = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					content.append(line);
				}
				reader.close();
				result.setContent(content.toString());
				// Runs on the background thread; if it throws, success stays false and the fail
				// callback runs.
				listener.onHttpFinish(result);
				success = true;
			}
			conn.disconnect();
		} catch (Exception e) {
			// Network and parsing errors are only logged; the result still goes on to
			// onPostExecute.
			Log.e("BaseAsyncTask", url, e);
		}
		return result;
	}

	@Override
	protected void onPostExecute(AsyncTaskResult result) {
		if (dialog != null) {
			dialog.dismissDialog();
		}
		if (success) {
			listener.onSuccessPostFinish(result);
		} else {
			listener.onFailPostFinish(result);
		}
	}
}
