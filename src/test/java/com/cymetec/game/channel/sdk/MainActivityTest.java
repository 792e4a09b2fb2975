/*
 * Checks that the game channel's MainActivity puts GameFragment in main_container and shows its
 * loading dialog until the first page arrives. After that, a list click opens a detail screen, the
 * first back closes it, and the second back finishes the activity.
 */
package com.cymetec.game.channel.sdk;

import static com.cymetec.TestSupport.find;
import static com.cymetec.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.HeaderViewListAdapter;

import com.cymetec.TestSupport;
import com.cymetec.bonusgift.en.R;
import com.cymetec.game.channel.sdk.custom.CustomListView;
import com.cymetec.game.channel.sdk.lib.FragmentChangeManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void hostsTheGameChannelWithItsProgressDialogAndBack() throws Exception {
        TestSupport.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof GameFragment);
        // The first page has loaded once the list's HeaderViewListAdapter wraps a data adapter.
        waitFor(() -> {
            CustomListView list = find(activity.getWindow().getDecorView(), CustomListView.class);
            return list != null && list.getAdapter() instanceof HeaderViewListAdapter
                    && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null;
        });
        // ProgressDialog_Open showed the loading dialog, ProgressDialog_Close closed it
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog carries the loading string in its textView and is closed once the list
        // has loaded.
        assertEquals(activity.getString(R.string.str_Loading),
                ((android.widget.TextView) progress.findViewById(R.id.textView)).getText().toString());
        assertFalse(progress.isShowing());

        CustomListView list = find(activity.getWindow().getDecorView(), CustomListView.class);
        list.performItemClick(null, 2, 0);
        waitFor(() -> true);
        // Opening the detail records one hidden screen in FragmentChangeManger, and back removes
        // it while the activity stays open.
        assertEquals(1, FragmentChangeManger.getInstance().getHideArrayList().size());
        activity.onBackPressed();
        waitFor(() -> true);
        assertEquals(0, FragmentChangeManger.getInstance().getHideArrayList().size());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
