/*
 * Robolectric tests of InstallReceiver and the services it starts, run against the fake ApiServer.
 * Each test installs one game at 2.0, stores a token and opens the database. broadcast() calls the
 * receiver for that package and runs every service it starts, and run() builds a service from its
 * intent. The tests cover the apps table on add and remove, the mission dialog's go and later
 * answers, and timed missions that count only the seconds the game spends in the foreground before
 * reporting.
 */
package com.cymetec.pointcenter.receiver;

import static com.cymetec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.cymetec.TestSupport;
import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.lib.SQLiteManger;
import com.cymetec.pointcenter.lib.SharedPreferencesManger;
import com.cymetec.pointcenter.service.InstallService;
import com.cymetec.pointcenter.service.PlayGameTimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Collections;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {
    private static final String GAME = "com.example.game7";
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        // The package must be installed so the add broadcast can read its version and label, and
        // the token makes the mission reports go out as a logged-in user.
        TestSupport.install(GAME, "2.0");
        new SharedPreferencesManger(app).setPointCenterAuthToken("token-1001");
        // The database must exist before joinMission writes to it.
        SQLiteManger.initInstance(app);
    }

    private void joinMission(int taskID, int gameOpenTime) {
        // A mission row ties the task to the game. GameOpenTime 0 means no play time is needed,
        // and in the timed test 1 works out to 60 seconds in the foreground.
        SQLiteManger.getInstance().getWritableDatabase().execSQL(
                "INSERT INTO mission_list (TaskID, packagename, GameOpenTime) VALUES (?, ?, ?)",
                new Object[] { taskID, GAME, gameOpenTime });
    }

    /** Sends the broadcast and runs each service it starts, as the system would; returns the last one. */
    private Service broadcast(String action) {
        // The receiver is called directly with a package: URI, and the loop then drains every
        // queued service start, running each in order.
        new InstallReceiver().onReceive(app, new Intent(action, Uri.parse("package:" + GAME)));
        Service last = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            last = run(started);
        }
        return last;
    }

    private Service run(Intent intent) {
        // Any service that is not InstallService is taken to be PlayGameTimerService, the only
        // other type these broadcasts start.
        Class<? extends Service> type = intent.getComponent().getClassName().equals(InstallService.class.getName())
                ? InstallService.class : PlayGameTimerService.class;
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    private AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void addedWithoutMissionJoinsTheAppsTableAndRemovedLeavesIt() {
        // the timer the receiver starts on every install has nothing to time
        assertTrue(shadowOf(broadcast(Intent.ACTION_PACKAGE_ADDED)).isStoppedBySelf());
        // The add stores the installed version name in the apps table.
        assertEquals("2.0", SQLiteManger.getInstance().selectApps(GAME).getVersionName());
        // the app's label, which is its package name when it has none
        assertEquals(GAME, SQLiteManger.getInstance().selectApps(GAME).getAppname());
        // Without a mission row, no dialog appears.
        assertNull(dialog());
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        // Removing the package deletes its row.
        assertNull(SQLiteManger.getInstance().selectApps(GAME));
    }

    @Test
    public void goWithoutGameTimeReportsTheMissionAndLaunchesTheApp() {
        joinMission(501, 0);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        AlertDialog ask = dialog();
        assertEquals(app.getString(R.string.dialog_mission_install), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Go reports the mission at once and replaces the dialog, so the wait is for a different
        // dialog.
        waitFor(() -> dialog() != ask);
        assertEquals(Collections.singletonList(501), server.missionsDone);
        // The dialog that follows shows the finished-mission message formatted with 30. The
        // mission row is then gone and the game is launched.
        assertEquals(app.getString(R.string.dialog_mission_over, 30), shadowOf(dialog()).getMessage().toString());
        assertNull(SQLiteManger.getInstance().selectMissionListByPackagename(GAME));
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void laterShowsTheNotice() {
        joinMission(501, 0);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        // Later shows its notice and reports nothing.
        assertEquals(app.getString(R.string.dialog_mission_later), shadowOf(dialog()).getMessage().toString());
        assertTrue(server.missionsDone.isEmpty());
    }

    @Test
    public void goWithGameTimeCountsOnlyForegroundTimeThenReports() {
        joinMission(502, 1);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        AlertDialog ask = dialog();
        // With GameOpenTime 1, the positive button shows the play-time text formatted with 1.
        assertEquals(app.getString(R.string.dialog_mission_game_time, 1), ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // Go starts the timer service for this game with the task ID as a string and the mission
        // flag set. It is run by hand like the others.
        Intent timer = shadowOf(app).getNextStartedService();
        assertEquals(GAME, timer.getStringExtra("packagename"));
        assertEquals("502", timer.getStringExtra("game_id"));
        assertTrue(timer.getBooleanExtra("from_mission", false));
        Service service = run(timer);

        // 90 seconds with no foreground process counts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertTrue(server.missionsDone.isEmpty());
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo(GAME, 1, null);
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // From here on, the game's process is reported as running in the foreground.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(game));
        // After 59 foreground seconds nothing is reported yet and the service is still running.
        // Two more seconds pass the 60-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertTrue(server.missionsDone.isEmpty());
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> !server.missionsDone.isEmpty());
        // The timer reports task 502, stops itself and shows a dialog.
        assertEquals(Collections.singletonList(502), server.missionsDone);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertNotNull(dialog());
    }
}
