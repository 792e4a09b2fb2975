/*
 * Supplies the defaults that BaseGETAsyncTask reads. isAnim controls the shared progress dialog
 * around a request, isAuth is passed to the send, and the empty failure hook lets subclasses
 * override only the success callbacks.
 */
package com.cymetec.pointcenter.lib;

import com.cymetec.pointcenter.cls.AsyncTaskResult;

/**
 * 點數中心的請求 listener; 預設不顯示讀取框, 不帶驗證, 失敗時不另外處理.
 */
public abstract class BaseAsyncTaskListener extends com.cymetec.game.channel.sdk.lib.BaseAsyncTaskListener<AsyncTaskResult> {

    @Override
    public void onFailPostFinish(AsyncTaskResult result) {
    }

    @Override
    public boolean isAnim() {
        return false;
    }

    @Override
    public boolean isAuth() {
        return false;
    }
}
