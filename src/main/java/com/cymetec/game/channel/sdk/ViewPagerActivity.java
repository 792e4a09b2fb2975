/*
 * Shows a swipeable gallery of images, given as a list of image address strings, opened at a
 * chosen page. onCreate reads the list and start index from the saved-state bundle when the
 * activity is recreated, or else from the launching intent's extras. It wraps the list in the
 * inner PagerAdapter and hands that to the custom pager. The adapter builds one StretchImageView
 * per page, fills it through the ImageLoader singleton, and detaches the view when the pager drops
 * that page.
 */
package com.cymetec.game.channel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.cymetec.game.channel.sdk.lib.MyResource;
import com.cymetec.game.channel.sdk.viewpager.CutsomViewPager;
import com.cymetec.game.channel.sdk.viewpager.StretchImageView;

import java.util.ArrayList;

public class ViewPagerActivity extends Activity {
    /**
     * Keys shared by the launching intent's extras and the saved-state bundle: an
     * ArrayList<String> of images goes under the first key and an int page index under the second.
     */
    public static final String BUNDLE_IMAGE_ARRAYLIST = "BUNDLE_IMAGE_ARRAYLIST";
    public static final String BUNDLE_IMAGE_ARRAYLIST_SELECT = "BUNDLE_IMAGE_ARRAYLIST_SELECT";
    private ViewPagerAdapter adapter;
    private ArrayList<String> imageArrayList;
    private CutsomViewPager mViewPager;
    /**
     * Index of the page shown first; it is 0 when the key is absent.
     */
    private int selectId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MyResource.getIdByName(this, "layout", "activity_view_pager"));
        this.mViewPager = (CutsomViewPager) findViewById(MyResource.getIdByName(this, "id", "view_pager"));
        // A non-null bundle means the activity is being recreated, so the list comes from what
        // onSaveInstanceState stored rather than from the intent.
        if (savedInstanceState != null) {
            this.imageArrayList = savedInstanceState.getStringArrayList(BUNDLE_IMAGE_ARRAYLIST);
            this.selectId = savedInstanceState.getInt(BUNDLE_IMAGE_ARRAYLIST_SELECT, 0);
        } else {
            this.imageArrayList = getIntent().getExtras().getStringArrayList(BUNDLE_IMAGE_ARRAYLIST);
            this.selectId = getIntent().getExtras().getInt(BUNDLE_IMAGE_ARRAYLIST_SELECT, 0);
        }
        // The adapter keeps the same list reference as imageArrayList, so both see the same
        // contents.
        this.adapter = new ViewPagerAdapter(this.imageArrayList);
        this.mViewPager.setAdapter(this.adapter);
        this.mViewPager.setCurrentItem(this.selectId, true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putStringArrayList(BUNDLE_IMAGE_ARRAYLIST, this.imageArrayList);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so that it replaces the transition of the finishing
        // activity: the screen underneath does not animate and this one fades out.
        overridePendingTransition(MyResource.getIdByName(this, "anim", "nothing"), MyResource.getIdByName(this, "anim", "fade_out"));
    }

    class ViewPagerAdapter extends PagerAdapter {
        private ArrayList<String> images;

        public ViewPagerAdapter(ArrayList<String> imageArrayList) {
            this.images = imageArrayList;
        }

        @Override
        public int getCount() {
            // One page per list entry, so an empty list shows no pages.
            return this.images.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // Each call makes a fresh view and returns it as the page key, which isViewFromObject
            // then matches by identity.
            StretchImageView imageView = new StretchImageView(container.getContext());
            ImageLoader.getInstance().displayImage(this.images.get(position), imageView);
            // Every image fills the pager.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the view returned by instantiateItem for this position, so it can be
            // removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
