/*
 * Starts the API server, builds LoadingPageActivity, and polls until it starts another activity.
 * It then builds MainActivity from that intent and switches through every tab named in
 * main_tab_text. show prints each screen's visible texts and renders the decor view to a PNG.
 */
package com.cymetec.pointcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import apiserver.ApiServer;

/**
 * The start (README): runs the launcher under Robolectric with the API server up, follows it to the
 * main screen, opens each tab, prints what each screen shows and writes a PNG of each to
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartTour {

    @Test
    public void run() throws Exception {
        ApiServer.start();
        LoadingPageActivity splash = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
        show("0-splash", splash);
        Intent next = null;
        // Gives up after 200 rounds of 100 ms, about 20 seconds of both looper time and real time.
        for (int i = 0; i < 200 && next == null; i++) {
            settle(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash did not open the main screen");
        }
        // Robolectric only records the started intent, so the next activity has to be built from
        // it here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        String[] tabs = main.getResources().getStringArray(com.cymetec.bonusgift.en.R.array.main_tab_text);
        for (int tab = 0; tab < tabs.length; tab++) {
            main.setCurrentTab(tab);
            // 3000 ms gives each tab's requests and image loads time to arrive on their real
            // threads.
            settle(3000);
            show((tab + 1) + "-tab-" + tab, main);
        }
    }

    /** Lets requests and image loads finish while the main looper runs. */
    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            // idleFor moves the paused looper's clock and runs due tasks, while sleep lets
            // background threads make real progress. Both are needed because the clock is
            // simulated but the HTTP calls are real.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getName() + "):" + texts);
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not visible ends the walk for its whole subtree, so text inside hidden
        // children is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped so the printout lists only shown text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
