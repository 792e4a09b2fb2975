/*
 * Shared helpers for the Robolectric tests. reset clears process-wide static state and starts the
 * API server, and install fakes an installed game with a launcher activity. waitFor drives the
 * paused main looper until a condition holds, and find searches a view tree depth first. Tests
 * call reset first so each begins with no database helpers, no cached category list and no
 * recorded tap.
 */
package com.cymetec;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cymetec.game.channel.sdk.lib.GetCategoryList;
import com.cymetec.pointcenter.lib.CommonUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

public final class TestSupport {

    /**
     * Starts (or resets) the API server and forgets what the app keeps in static fields, which
     * outlive Robolectric's per-test application: the databases, the category cache, the last tap.
     */
    public static ApiServer reset() throws Exception {
        for (Class<?> manger : new Class<?>[] { com.cymetec.game.channel.sdk.lib.SQLiteManger.class,
                com.cymetec.pointcenter.lib.SQLiteManger.class }) {
            // The SDK class and the point center subclass each declare their own static instance
            // field, so both are cleared by reflection.
            Field instance = manger.getDeclaredField("instance");
            instance.setAccessible(true);
            // An existing helper is closed first, so the next test opens the database afresh
            // instead of keeping a connection from an earlier application.
            if (instance.get(null) != null) {
                ((android.database.sqlite.SQLiteOpenHelper) instance.get(null)).close();
            }
            instance.set(null, null);
        }
        // Matches CommonUtils' starting value, so the first tap in each test is never treated as a
        // double click.
        setStatic(CommonUtils.class, "lastClickTime", -500L);
        GetCategoryList.getInstance().setList(null);
        // Returned so a test can adjust the server, for example with delayNext.
        return ApiServer.start();
    }

    /** Installs a game's package at a version, with a launcher activity. */
    public static void install(String packageName, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // The launcher is named after the package, e.g. com.example.game1.Main. MAIN and LAUNCHER
        // filters make a launch intent for the package resolve to it.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (and its clock) until a condition holds, while real threads do their work. */
    public static void waitFor(BooleanSupplier condition) {
        // Fails after 40 seconds of real time. Each round advances the looper clock by 50 ms but
        // sleeps only 10 ms of real time.
        long end = System.currentTimeMillis() + 40000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A final idle runs any tasks posted by whatever made the condition true before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view of that type below root, or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        // isShown also requires every ancestor to be visible and attached, so a match inside a
        // hidden parent is passed over. Children are searched in index order.
        if (root.getVisibility() == View.VISIBLE && root.isShown() && type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
