/*
 * Callback contract for one BaseAsyncTask, typed by its result class so subclasses can extend
 * AsyncTaskResult.
 */
package com.cymetec.game.channel.sdk.lib;

import com.cymetec.game.channel.sdk.cls.AsyncTaskResult;

/**
 * onHttpFinish 在背景執行緒解析內容, 之後在主執行緒呼叫 onSuccessPostFinish 或 onFailPostFinish.
 */
public abstract class BaseAsyncTaskListener<T extends AsyncTaskResult> {
	/**
	 * Whatever this stores with setObject is what the post callbacks read later.
	 */
	public abstract void onHttpFinish(T result);

	public abstract void onSuccessPostFinish(T result);

	public abstract void onFailPostFinish(T result);

	/** 執行時是否顯示讀取中對話框 */
	public abstract boolean isAnim();

	/** 請求是否帶會員的驗證 */
	public abstract boolean isAuth();
}
