// Stand-in for the Facebook login (not the real SDK): the app's own dialog is the user's
// confirmation, and this hands back a new Facebook access token for it.
package com.facebook;

import android.app.Activity;

import java.util.UUID;

public final class FacebookLogin {

    public static String logIn(Activity activity) {
        return "fb-" + UUID.randomUUID();
    }
}
