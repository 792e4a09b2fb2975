/*
 * Robolectric tests of the game list screen that MainActivity shows, run against the ApiServer
 * returned by TestSupport.reset. setUp installs four packages at chosen versions, starts the
 * activity and waits until the list has a wrapped data adapter. The helpers read that adapter,
 * render single rows, read the footer text, play a pull-down gesture and count the page requests
 * the server has recorded. The tests use these to check the category spinner, paging after a
 * failed load-more, pull-to-refresh, each row's installed state and click action, the detail
 * screen with back, and the editor's-choice tab.
 */
package com.cymetec.game.channel.sdk;

import static com.cymetec.TestSupport.find;
import static com.cymetec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cymetec.TestSupport;
import com.cymetec.bonusgift.en.R;
import com.cymetec.game.channel.sdk.cls.Category;
import com.cymetec.game.channel.sdk.cls.GameData;
import com.cymetec.game.channel.sdk.custom.CustomListView;
import com.cymetec.game.channel.sdk.lib.FragmentChangeManger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GameListFragmentTest {
    private ApiServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.reset();
        // The installed versions decide which status image and click action each row gets in
        // rowsShowTheInstalledStateAndActOnIt, so changing a version or package here changes what
        // those assertions expect.
        TestSupport.install("com.example.game1", "1.1");
        TestSupport.install("com.example.game2", "0.9");
        TestSupport.install("com.example.game3", "1.0");
        TestSupport.install("com.example.game6", "0.1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading is asynchronous, and games() stays null until the list exists and its adapter is
        // wrapped, so every test starts with the first page in place.
        waitFor(() -> games() != null);
    }

    private CustomListView list() {
        return find(activity.getWindow().getDecorView(), CustomListView.class);
    }

    /**
     * The list wraps its data adapter in a HeaderViewListAdapter to add header and footer views.
     * This returns the inner adapter, whose positions count data rows only, or null while the list
     * or the wrapping is missing, which is what waitFor polls on.
     */
    private ListAdapter games() {
        CustomListView list = list();
        return list == null || !(list.getAdapter() instanceof HeaderViewListAdapter) ? null
                : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Passing no convertView makes the adapter inflate and bind a new row on each call. The
     * position is a data index, with no header offset.
     */
    private View row(int position) {
        return games().getView(position, null, list());
    }

    /**
     * The last position of the outer adapter is the footer view, which holds the load-more text,
     * so count - 1 reaches it whatever the number of data rows.
     */
    private String footerText() {
        ListAdapter all = list().getAdapter();
        return ((TextView) all.getView(all.getCount() - 1, null, list()).findViewById(R.id.FooterLoadingMoreTextView)).getText().toString();
    }

    /**
     * onScroll with firstVisibleItem 0 first puts the list at the top, where a pull is allowed.
     * The touch sequence is down at y 0, then moves to 10 and to distance, then up at distance.
     * With distance 30 the test sees no request, and with 3000 it sees one refresh.
     */
    private static void pull(CustomListView list, int distance) {
        list.onScroll(list, 0, 5, 10);
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        int[] ys = { 0, 10, distance, distance };
        for (int i = 0; i < actions.length; i++) {
            list.onTouchEvent(MotionEvent.obtain(0, 0, actions[i], 0, ys[i], 0));
        }
    }

    /**
     * Counts every list-page request since reset, matched by the GetGameListData path anywhere in
     * the uri.
     */
    private int pageRequests() {
        int count = 0;
        for (ApiServer.Request request : server.requests) {
            count += request.uri.contains("GetGameListData") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void categoriesPagesCategoryChangeAndPullToRefresh() {
        Spinner spinner = find(activity.getWindow().getDecorView(), Spinner.class);
        assertEquals(3, spinner.getAdapter().getCount());
        assertEquals("動作", ((Category) spinner.getAdapter().getItem(0)).getCname());
        assertEquals(10, games().getCount());
        assertEquals("星際突擊", ((GameData) games().getItem(0)).getName());

        // a failed load-more asks for the same page again
        CustomListView list = list();
        // Only the next request returns 500, so the first load-more fails and the one after it
        // goes through.
        server.failNext(500, null);
        waitFor(() -> {
            // First visible 5 plus visible 8 reaches the total of 13, so the last row is on
            // screen. State 0 (SCROLL_STATE_IDLE) then triggers load-more. The lambda repeats this
            // until the second page's 3 rows arrive, giving 10 + 3 = 13.
            list.onScroll(list, 5, 8, 13);
            list.onScrollStateChanged(list, 0);
            return games().getCount() == 13;
        });
        // Three requests: the first page, the failed second page, and the retry of that same page.
        assertEquals(3, pageRequests());
        assertEquals("已無更多資料。", footerText());

        // Selecting the second category replaces the 10 rows with that category's 5.
        spinner.setSelection(1);
        waitFor(() -> games().getCount() == 5);
        assertEquals("數獨大師", ((GameData) games().getItem(0)).getName());

        int requests = pageRequests();
        pull(list, 30);
        // waitFor with a condition that is already true serves here only as a settle step, so any
        // request from the short pull would be recorded before the count is compared.
        waitFor(() -> true);
        assertEquals(requests, pageRequests());
        pull(list, 3000);
        // The refresh reloads page 1 and replaces the rows, so the count stays 5 and does not grow
        // to 10.
        waitFor(() -> pageRequests() == requests + 1 && games().getCount() == 5);
        // Category ID 2 belongs to spinner position 1, and the refresh asks for Page=1.
        assertTrue(server.requests.get(server.requests.size() - 1).uri.endsWith("GameCategoryID=2&GetType=1&Page=1"));

        // without a refresh listener a pull does not get stuck refreshing
        CustomListView bare = new CustomListView(activity);
        bare.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1));
        pull(bare, 3000);
        // Position 0 of the outer adapter is the header, whose progress bar must be back to GONE
        // after the pull.
        assertEquals(View.GONE, bare.getAdapter().getView(0, null, bare).findViewById(R.id.lvHeaderProgressBar).getVisibility());
    }

    @Test
    public void rowsShowTheInstalledStateAndActOnIt() {
        // Expected status drawable for rows 0 to 3. Rows 0 and 2 share one image, and rows 1 and 3
        // each have their own.
        int[] status = { R.drawable.status_button_3, R.drawable.status_button_2, R.drawable.status_button_3, R.drawable.status_button_1 };
        for (int i = 0; i < status.length; i++) {
            ImageView image = (ImageView) row(i).findViewById(R.id.status_imageView);
            assertEquals(status[i], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // Row 0's status image launches the installed package, while row 1's sends the user to
        // that package's market page.
        row(0).findViewById(R.id.status_imageView).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.game1", open.getComponent().getPackageName());
        row(1).findViewById(R.id.status_imageView).performClick();
        assertEquals("market://details?id=com.example.game2", shadowOf(activity).getNextStartedActivity().getDataString());

        // Row 0 shows the size with its label, and row 4 has no size, so its text is empty.
        assertEquals("大小 : 1.2 MB", ((TextView) row(0).findViewById(R.id.size_textView)).getText().toString());
        assertEquals("", ((TextView) row(4).findViewById(R.id.size_textView)).getText().toString());
        // Row 5 has no corner tag. Row 0's tag image arrives asynchronously, so the test waits for
        // it.
        assertNull(((ImageView) row(5).findViewById(R.id.right_top_imageView)).getDrawable());
        ImageView tag = (ImageView) row(0).findViewById(R.id.right_top_imageView);
        waitFor(() -> tag.getDrawable() != null);

        // A click on data position 2, with no view, opens that game's detail screen.
        list().performItemClick(null, 2, 0);
        waitFor(() -> true);
        // The detail fragment lives in the child fragment manager of the first top-level fragment,
        // inside R.id.container. It gets game ID 1 and area TW as arguments.
        GameDetailFragment detail = (GameDetailFragment) activity.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.container);
        assertEquals(1, detail.getArguments().getInt("game_id"));
        assertEquals("TW", detail.getArguments().getString("area_name"));
        activity.onBackPressed();
        waitFor(() -> true);
        // Back empties FragmentChangeManger's hidden list and removes or detaches the detail
        // fragment.
        assertTrue(FragmentChangeManger.getInstance().getHideArrayList().isEmpty());
        assertTrue(detail.isRemoving() || !detail.isAdded());
    }

    @Test
    public void editorsChoiceTabShowsImageRowsWithoutSpinnerAndTheFirstTabKeepsItsRows() {
        FragmentTabHost tabs = find(activity.getWindow().getDecorView(), FragmentTabHost.class);
        // Tab index 2 shows editor's-choice rows. The wait needs view type 0 at row 0 and 6 rows,
        // since the tab's list loads after the switch.
        tabs.setCurrentTab(2);
        waitFor(() -> games() != null && games().getItemViewType(0) == 0 && games().getCount() == 6);
        // This tab has no category spinner.
        assertNull(find(activity.getWindow().getDecorView(), Spinner.class));
        // Expected download-button labels for rows 0, 1 and 2, which follow each game's installed
        // state.
        String[] texts = { "開啟", "更新", "下載" };
        for (int i = 0; i < texts.length; i++) {
            assertEquals(texts[i], ((Button) row(i).findViewById(R.id.download_button)).getText().toString());
        }
        row(2).findViewById(R.id.download_button).performClick();
        assertEquals("market://details?id=com.example.game9", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("已無更多資料。", footerText());

        // Going back to tab 0 must show its 10 rows again without a new page request.
        int requests = pageRequests();
        tabs.setCurrentTab(0);
        waitFor(() -> games() != null && games().getCount() == 10);
        assertEquals("星際突擊", ((GameData) games().getItem(0)).getName());
        assertEquals(requests, pageRequests());
    }
}
