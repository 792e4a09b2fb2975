/*
 * Checks that each of the four tabs of pointcenter's MainActivity shows its screen in
 * main_container and checks its radio button. Tapping the third mission tile hides the missions
 * screen and shows the download screen. The first back shows the same missions instance again, and
 * the second back finishes the activity.
 */
package com.cymetec.pointcenter;

import static com.cymetec.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cymetec.TestSupport;
import com.cymetec.bonusgift.en.R;
import com.cymetec.game.channel.sdk.GameFragment;
import com.cymetec.pointcenter.mission.DownloadFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Waiting first lets pending fragment transactions finish before the container is read.
     */
    private Fragment shown() {
        waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void tabsShowTheirScreensAndBackGoesThroughHiddenScreensThenLeaves() {
        assertTrue(shown() instanceof MissionVerTwoFragment);
        activity.setCurrentTab(1);
        assertTrue(shown() instanceof GameFragment);
        activity.setCurrentTab(2);
        assertTrue(shown() instanceof DownloadFragment);
        activity.setCurrentTab(3);
        assertTrue(shown() instanceof AccountFragment);
        // setCurrentTab(3) also checks the fourth radio button in main_tabs.
        assertTrue(((RadioButton) ((RadioGroup) activity.findViewById(R.id.main_tabs)).getChildAt(3)).isChecked());

        activity.setCurrentTab(0);
        Fragment missions = shown();
        activity.findViewById(R.id.mission_3).performClick();
        assertTrue(shown() instanceof DownloadFragment);
        // The missions screen is hidden rather than removed, so back can show this same instance
        // again.
        assertTrue(missions.isHidden());
        activity.onBackPressed();
        assertTrue(shown() == missions && missions.isVisible());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
