/*
 * Robolectric tests of the mission home screen, MissionVerTwoFragment, run against the fake
 * ApiServer. They check that the tiles appear and an analytics event is sent, that each tile opens
 * its screen and back returns, that tile 2 asks for a Facebook login first, and that tile 113
 * fetches the member or sets up the offer wall. They also check that a pointcenter build shows an
 * ad pager that cycles its pages and stops cycling once the tab is left. setUp hooks fragment
 * creation so that a test can set the package name before the fragment runs.
 */
package com.cymetec.pointcenter;

import static com.cymetec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cymetec.TestSupport;
import com.cymetec.bonusgift.en.R;
import com.cymetec.pointcenter.cls.MemberInfo;
import com.cymetec.pointcenter.lib.SharedPreferencesManger;
import com.cymetec.pointcenter.mission.ContinueOpenListFragment;
import com.cymetec.pointcenter.mission.DemandFragment;
import com.cymetec.pointcenter.mission.DownloadFragment;
import com.cymetec.pointcenter.mission.InviteFriendFragment;
import com.cymetec.pointcenter.mission.OneOneThreeListFragment;
import com.cymetec.pointcenter.mission.SignFragment;
import com.cymetec.pointcenter.mission.TiroFragment;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.TimerTask;

import apiserver.ApiServer;
import tw.online.adwall.OLOfferWall;

@RunWith(RobolectricTestRunner.class)
public class MissionVerTwoFragmentTest {
    private ApiServer server;
    /** The build's package name that a test chooses, as BaseFragment.setPackagename lets it. */
    private static String packagename;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The callback is registered on the activity before setup(), so it sees the fragment being
        // created during setup. The false argument keeps it to this manager and not its children.
        controller.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
                // Only when a test has set packagename is it injected; otherwise the fragment
                // keeps the build's own.
                if (f instanceof MissionVerTwoFragment && packagename != null) {
                    ((MissionVerTwoFragment) f).setPackagename(packagename);
                }
            }
        }, false);
        activity = controller.setup().get();
    }

    private Fragment shown() {
        waitFor(() -> true);
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Taps a tile the way a person does: not within half a second of the last tap. */
    private void tap(int tile) {
        // Moving the main looper's clock forward one second puts this tap outside the half-second
        // window of the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(tile).performClick();
    }

    private void tapAndBack(int tile, Class<?> opens) {
        tap(tile);
        assertEquals(opens, shown().getClass());
        activity.onBackPressed();
        assertTrue(shown() instanceof MissionVerTwoFragment);
    }

    /**
     * Matches by uri prefix against every request the server has recorded since reset.
     */
    private boolean asked(String path) {
        for (ApiServer.Request request : server.requests) {
            if (request.uri.startsWith(path)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void chainRunsAnalyticsIsSentAndOpenTilesOpen() {
        // Waits until the fourth tile is visible, by which point the header and the second tile
        // are shown too.
        waitFor(() -> activity.findViewById(R.id.mission_4).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mission_ver_two_header).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mission_2).getVisibility());
        // The event string is class name, category, action, label and a null value, as recorded by
        // the Tracker test double.
        assertTrue(Tracker.sentEvents.contains(MissionVerTwoFragment.class.getName() + "|MISSION|ACCESS|MISSION_INDEX|null"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Even after a second, the default build never asks for the ad list.
        assertFalse(asked("/api/ADList2"));

        tapAndBack(R.id.mission_3, DownloadFragment.class);
        // The next click comes straight after this tap, inside the half-second window, so it is
        // ignored and the download screen stays.
        tap(R.id.mission_3);
        activity.findViewById(R.id.mission_4).performClick();
        assertEquals(DownloadFragment.class, shown().getClass());
        activity.onBackPressed();
        tapAndBack(R.id.mission_4, DemandFragment.class);
    }

    @Test
    public void loginGateOpensTheTileOnceLoggedIn() {
        // With no stored auth token, tile 2 shows the login dialog and the missions screen stays.
        tap(R.id.mission_2);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_facebook_login_text), shadowOf(login).getMessage().toString());
        assertTrue(shown() instanceof MissionVerTwoFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown() instanceof SignFragment);
        // Logging in stores the server's token and then opens the sign screen.
        assertEquals("token-2001", new SharedPreferencesManger(activity).getPointCenterAuthToken());
        activity.onBackPressed();

        // Once a token is stored, each tile opens its screen directly.
        tapAndBack(R.id.mission_1, InviteFriendFragment.class);
        tapAndBack(R.id.mission_2, SignFragment.class);
        tapAndBack(R.id.mission_6, ContinueOpenListFragment.class);
        tapAndBack(R.id.mission_8, TiroFragment.class);
    }

    @Test
    public void tile113FetchesTheMemberOrInitialisesTheOfferWall() {
        // With a token and no member loaded, the first tap fetches the member, keeps it in
        // MemberInfo and saves its JSON.
        new SharedPreferencesManger(activity).setPointCenterAuthToken("token-1001");
        tap(R.id.mission_113);
        waitFor(() -> shown() instanceof OneOneThreeListFragment);
        assertEquals("小明", MemberInfo.getMemberInfo().getNick());
        assertTrue(new SharedPreferencesManger(activity).getMemberInfoJsonString().contains("1001"));
        activity.onBackPressed();

        // Clearing memberNo shows that the second tap, with the member now loaded, sets up the
        // offer wall with the member number and nick.
        OLOfferWall.memberNo = null;
        tap(R.id.mission_113);
        waitFor(() -> shown() instanceof OneOneThreeListFragment);
        assertEquals("1001", OLOfferWall.memberNo);
        assertEquals("小明", OLOfferWall.nick);
    }

    @Test
    public void adPagerOfAPointCenterBuildSwipesAndOpensTheAd() throws Exception {
        // packagename is static, so it is set before rebuilding the activity and cleared in
        // finally to keep other tests on the default build.
        packagename = "com.cymetec.pointcenter";
        try {
            setUp();
        } finally {
            packagename = null;
        }
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null);
        // Three ads. The pager moves on by itself from 1 to 2, then wraps to 0.
        assertEquals(3, pager.getAdapter().getCount());
        waitFor(() -> pager.getCurrentItem() == 1);
        waitFor(() -> pager.getCurrentItem() == 2);
        waitFor(() -> pager.getCurrentItem() == 0);
        ((View) pager.getAdapter().instantiateItem(pager, 1)).findViewById(R.id.imageview).performClick();
        assertEquals("http://pointcenter.example/ad/2", shadowOf(activity).getNextStartedActivity().getDataString());

        // leaving the missions tab ends the swipes
        MissionVerTwoFragment missions = (MissionVerTwoFragment) shown();
        activity.setCurrentTab(3);
        waitFor(() -> !(shown() instanceof MissionVerTwoFragment));
        // Timer.schedule throws IllegalStateException once the timer is cancelled, so this shows
        // swipeTimer was stopped when the tab changed.
        assertThrows(IllegalStateException.class, () -> missions.swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 0));
    }
}
