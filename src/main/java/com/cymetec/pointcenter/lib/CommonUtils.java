/*
 * Detects a tap that comes within 500 ms of the previous one, using one timestamp shared by all
 * callers.
 */
package com.cymetec.pointcenter.lib;

import android.os.SystemClock;

public class CommonUtils {
    private static final long DOUBLE_CLICK_TIME = 500;
    /**
     * Starts 500 ms in the past, so the first tap is never counted as fast.
     */
    private static long lastClickTime = -DOUBLE_CLICK_TIME;

    /**
     * @return 與上一次點擊相隔不到 0.5 秒時為 true
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        boolean fast = time - lastClickTime < DOUBLE_CLICK_TIME;
        lastClickTime = time;
        return fast;
    }
}
