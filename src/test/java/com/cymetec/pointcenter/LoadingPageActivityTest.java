/*
 * Robolectric tests of the launch screen, LoadingPageActivity, run against the fake ApiServer.
 * When the server's version matches, the screen forwards to MainActivity with its launch extras,
 * and its Timer thread ends on destroy. A failed version check still forwards. A newer server
 * version code shows an update dialog that opens the market page. With no network, the screen
 * shows a dialog and sends no request.
 */
package com.cymetec.pointcenter;

import static com.cymetec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cymetec.bonusgift.en.R;
import com.facebook.Settings;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoadingPageActivityTest {
    private ApiServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = com.cymetec.TestSupport.reset();
    }

    /**
     * java.util.Timer names its thread "Timer-" plus a serial number by default, so this collects
     * every live Timer thread in the process.
     */
    private static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    public void sameVersionOpensMainActivityWithTheLaunchExtras() {
        // The snapshot taken before launch lets the last check ignore Timer threads that other
        // code started earlier.
        Set<Thread> before = timerThreads();
        ActivityController<LoadingPageActivity> controller = Robolectric.buildActivity(LoadingPageActivity.class,
                new Intent(app, LoadingPageActivity.class).putExtra("gcm_title", "push")).setup();
        LoadingPageActivity activity = controller.get();
        // The Facebook app ID from resources must be among the recorded install pings once setup
        // has run.
        assertTrue(Settings.installPings.contains(app.getString(R.string.fb_ads_id)));
        // The forward happens asynchronously. peek waits without taking the intent, and
        // getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The gcm_title extra from the launch intent is passed on to MainActivity.
        assertEquals("push", next.getStringExtra("gcm_title"));
        assertTrue(activity.isFinishing());
        // the page's seconds counter ends with it
        controller.destroy();
        // Passes once no Timer thread is alive that was not there before the launch.
        waitFor(() -> before.containsAll(timerThreads()));
    }

    @Test
    public void aFailedVersionCheckGoesOnToMainActivity() {
        // Only the version-check request fails, with status 500.
        server.failNext(500, null);
        LoadingPageActivity activity = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() {
        // The server reports version code 4, which the activity treats as newer and answers with
        // the update dialog.
        server.setVersionCode(4);
        LoadingPageActivity activity = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_app_update_text), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // The positive button opens the market page for the app's own package.
        assertEquals("market://details?id=com.cymetec.bonusgift.en",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void noNetworkShowsItsDialogAndAsksNothing() {
        // A null active network means no connection. The dialog appears during setup, so no wait
        // is needed, and the server has recorded no request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(LoadingPageActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_no_network_text), shadowOf(dialog).getMessage().toString());
        assertTrue(server.requests.isEmpty());
    }
}
