/*
 * Tabbed game-channel screen built on BaseFragment. onCreate sets up the shared ImageLoader
 * singleton with memory and disk caching. onCreateView inflates a layout found by name at runtime
 * and builds a FragmentTabHost on the child fragment manager. The host gets one tab per label in
 * DefineInfo.GAME_FRAGMENT_TAB_TEXT_ARRAY, and each tab hosts a GameListFragment told which list
 * to load through a 1-based "GetType" argument.
 */
package com.cymetec.game.channel.sdk;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cymetec.game.channel.sdk.cls.PInfo;
import com.cymetec.game.channel.sdk.lib.DefineInfo;
import com.cymetec.game.channel.sdk.lib.MyResource;

import java.util.ArrayList;

public class GameChannelFragment extends BaseFragment {

    /**
     * Hides BaseFragment's TAG inside this class.
     */
    private static final String TAG = "GameFragment";

    private FragmentManager mFragmentManager;

    private Dialog mDialog;

    private RelativeLayout mRelativeLayout;
    private FragmentTabHost mTabHost;

    private ArrayList<PInfo> appInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must follow super.onCreate, because context is assigned there and the configuration
        // builder needs it.
        initImageLoader();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Resource ids are looked up by name through MyResource. The view is not attached to the
        // container here because the fragment manager adds it.
        View view = inflater.inflate(
                MyResource.getIdByName(context, "layout", "fragment_game_channel"), container,
                false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化控件，并对控件进行基本的逻辑性设定
     * 
     * @param _view
     */
    private void initView(View _view) {
        // Uses the child manager so the tab fragments are nested in this fragment, and initTabHost
        // passes it to the tab host.
        mFragmentManager = getChildFragmentManager();
        mRelativeLayout = (RelativeLayout) _view.findViewById(MyResource.getIdByName(context,
                "id", "relativeLayout"));
        mTabHost = (FragmentTabHost) _view.findViewById(MyResource.getIdByName(context, "id",
                "tabhost"));
        // Runs only after mTabHost has been found. Views from the layout must exist before tabs
        // are added.
        initTabHost();
    }

    private void initTabHost() {
        // setup must come before any addTab call. The last argument is the container where tab
        // fragments are shown.
        mTabHost.setup(context, mFragmentManager, MyResource.getIdByName(context, "id",
                "tabFrameLayout"));
        mTabHost.getTabWidget().setDividerDrawable(null);

        String[] tabText = DefineInfo.GAME_FRAGMENT_TAB_TEXT_ARRAY;
        for (int i = 0; i < tabText.length; i++) {
            // Each tab inflates its own indicator view with no parent, because every tab needs a
            // separate view.
            View tabLayout = inflater.inflate(MyResource.getIdByName(context, "layout",
                    "tabhost_tab"), null);
            TextView textView = (TextView) tabLayout.findViewById(MyResource.getIdByName(context,
                    "id", "textView"));
            textView.setText(tabText[i]);

            Bundle bundle = new Bundle();
            // The value is the index plus one, so the first label sends GetType 1 to its
            // GameListFragment, the second sends 2, and so on.
            bundle.putInt("GetType", i + 1);

            // The label doubles as the tab tag, so two identical labels would give two tabs the
            // same tag.
            mTabHost.addTab(mTabHost.newTabSpec(tabText[i]).setIndicator(tabLayout),
                    GameListFragment.class, bundle);

        }
    }

    private void initImageLoader() {
        // These options become the default for every display call that does not pass its own
        // options.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).build();
        // Images written to the disk cache are limited to 1080 by 1920 and saved as PNG with
        // quality 75. Keeping only one size per image in memory saves memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options).denyCacheImageMultipleSizesInMemory()
                .discCacheExtraOptions(1080, 1920, Bitmap.CompressFormat.PNG, 75, null).build();

        // Initializes the process-wide singleton, so the configuration is shared by every
        // ImageLoader user in the app.
        ImageLoader.getInstance().init(config);
    }
}
