// Stand-in for the Facebook SDK's install ping (not the real SDK): it sends nothing and only
// records each ping so that a run or a test can read it back.
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Settings {
    /** application ids of the install pings, in order */
    public static final List<String> installPings = new ArrayList<String>();

    public static void publishInstallAsync(Context context, String applicationId) {
        installPings.add(applicationId);
    }
}
