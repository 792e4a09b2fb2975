/*
 * Base for point center screens; it sends an analytics event through Tracker.
 */
package com.cymetec.pointcenter;

import com.cymetec.pointcenter.cls.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * 點數中心的畫面, 具備遊戲頻道 SDK BaseFragment 的功能, 並可送出分析事件.
 */
public class BaseFragment extends com.cymetec.game.channel.sdk.BaseFragment {

    public void sendGoogleAnalytics(String screenName, GoogleAnalytics event) {
        // String.valueOf turns each enum into its constant name, or into "null" when that part is
        // missing.
        Tracker.getInstance(getContext()).send(screenName, String.valueOf(event.getCategory()),
                String.valueOf(event.getAction()), String.valueOf(event.getLabel()), event.getValue());
    }
}
