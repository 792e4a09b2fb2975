// Stand-in for the analytics tracker (not the real library): it sends nothing and only records
// each event as "screen|category|action|label|value".
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    private static final Tracker instance = new Tracker();
    public static final List<String> sentEvents = new ArrayList<String>();

    public static Tracker getInstance(Context context) {
        return instance;
    }

    public void send(String screenName, String category, String action, String label, Long value) {
        sentEvents.add(screenName + "|" + category + "|" + action + "|" + label + "|" + value);
    }
}
