/*
 * Walks the game detail screen against the API server. It opens a list item with a delayed reply,
 * checks the title, price, size, other games and description folding, and pages the screenshots
 * into the gallery. It also checks the open, free download and update labels of the download
 * button, then backs out until no detail is shown.
 */
package com.cymetec.game.channel.sdk;

import static com.cymetec.TestSupport.find;
import static com.cymetec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cymetec.TestSupport;
import com.cymetec.bonusgift.en.R;
import com.cymetec.game.channel.sdk.custom.CustomListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GameDetailFragmentTest {
    private MainActivity activity;

    /** The shown detail screen's view. */
    private View detail() {
        // The detail sits in R.id.container of the first top-level fragment's child manager; the
        // method returns null while another fragment is shown there.
        Fragment shown = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentById(R.id.container);
        return shown instanceof GameDetailFragment ? shown.getView() : null;
    }

    private String text(int id) {
        return ((TextView) detail().findViewById(id)).getText().toString();
    }

    private void openOther(int index, String title) {
        detail().findViewById(index).performClick();
        // Waiting for the title to change shows that the new game's data has arrived, not just
        // that the click was handled.
        waitFor(() -> text(R.id.title_textView).equals(title));
    }

    @Test
    public void detailShowsTheGameItsScreenshotsAndOtherGames() throws Exception {
        ApiServer server = TestSupport.reset();
        // Two packages are installed at different versions so the download button can show more
        // than one label later.
        TestSupport.install("com.example.game1", "1.1");
        TestSupport.install("com.example.game2", "0.9");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list needs more than three rows before item 2 is clicked.
        waitFor(() -> find(activity.getWindow().getDecorView(), CustomListView.class) != null
                && find(activity.getWindow().getDecorView(), CustomListView.class).getCount() > 3);
        // Delaying the next reply by 1000 ms keeps the other-game slots empty when the slot is
        // tapped below.
        server.delayNext(1000);
        find(activity.getWindow().getDecorView(), CustomListView.class).performItemClick(null, 2, 0);
        waitFor(() -> detail() != null);
        // an other-game slot tapped before its game has loaded does nothing
        detail().findViewById(R.id.other_imageView1).performClick();
        // Text in the fourth other-game slot means all four slots have loaded.
        waitFor(() -> detail() != null && text(R.id.title_textView).equals("星際突擊") && text(R.id.other_textView4).length() > 0);
        assertEquals("免費", text(R.id.price_textView));
        assertEquals("大小 : 1.2 MB", text(R.id.size_textView));
        assertEquals(Arrays.asList("忍者跑酷", "坦克大戰", "極速賽車", "怪獸獵人"), Arrays.asList(text(R.id.other_textView1),
                text(R.id.other_textView2), text(R.id.other_textView3), text(R.id.other_textView4)));

        TextView description = (TextView) detail().findViewById(R.id.description_textView);
        assertTrue(description.getText().toString().startsWith("星際突擊 的介紹."));
        // The description starts folded to 2 lines, and more_imageView switches it between 2 and
        // 100.
        assertEquals(2, description.getMaxLines());
        detail().findViewById(R.id.more_imageView).performClick();
        waitFor(() -> description.getMaxLines() == 100);
        detail().findViewById(R.id.more_imageView).performClick();
        waitFor(() -> description.getMaxLines() == 2);

        ViewPager pager = (ViewPager) detail().findViewById(R.id.viewpager);
        View pre = detail().findViewById(R.id.pre_imageView);
        View next = detail().findViewById(R.id.next_imageView);
        // With two screenshots, pre is hidden on the first page and next is hidden on the last.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, pre.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(View.VISIBLE, pre.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        pre.performClick();
        waitFor(() -> pager.getCurrentItem() == 0);

        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        // Tapping page 1 starts ViewPagerActivity with both screenshot URLs. The viewer is then
        // built from that intent and should open on page 1.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Arrays.asList("http://gstoreapi.example/img/shot/1-1.png", "http://gstoreapi.example/img/shot/1-2.png"),
                gallery.getStringArrayListExtra(ViewPagerActivity.BUNDLE_IMAGE_ARRAYLIST));
        ViewPagerActivity viewer = Robolectric.buildActivity(ViewPagerActivity.class, gallery).setup().get();
        // A condition that already holds just runs the final idle, which lets the viewer's posted
        // work finish.
        waitFor(() -> true);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());

        Button button = (Button) detail().findViewById(R.id.download_button);
        // 開啟 means the game is already installed; tapping it starts an activity in
        // com.example.game1.
        assertEquals("開啟", button.getText().toString());
        button.performClick();
        assertEquals("com.example.game1", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        openOther(R.id.other_imageView4, "怪獸獵人");
        // This other game shows an empty size and 免費下載, and tapping the button starts a market
        // intent for com.example.game5.
        assertEquals("", text(R.id.size_textView));
        assertEquals("免費下載", text(R.id.download_button));
        detail().findViewById(R.id.download_button).performClick();
        assertEquals("market://details?id=com.example.game5", shadowOf(activity).getNextStartedActivity().getDataString());
        // Back returns to the earlier detail, shown here by the first game's title returning.
        activity.onBackPressed();
        waitFor(() -> text(R.id.title_textView).equals("星際突擊"));
        openOther(R.id.other_imageView1, "忍者跑酷");
        assertEquals("更新", text(R.id.download_button));
        // The first back returns to 星際突擊, and the second leaves the detail screens altogether.
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> detail() == null);
    }
}
