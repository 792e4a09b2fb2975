/*
 * Builds the point center's tab bar from a string array and swaps the content area through the
 * point center FragmentChangeManger whenever a tab is checked. initView sets up the database, the
 * request tool, the image loader, the progress dialog and the navigator before the first tab is
 * selected, because selecting a tab runs the change listener at once. The back key goes first to a
 * registered listener, then to the hidden-screen history, and otherwise finishes the activity.
 */
package com.cymetec.pointcenter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cymetec.bonusgift.en.R;
import com.cymetec.game.channel.sdk.GameFragment;
import com.cymetec.pointcenter.lib.FragmentChangeManger;
import com.cymetec.pointcenter.lib.InitHostClass;
import com.cymetec.pointcenter.lib.SQLiteManger;
import com.cymetec.pointcenter.mission.DownloadFragment;
import com.cymetec.pointcenter.request.HttpRequestTool;

/**
 * 點數中心的主畫面: 分頁 0 任務, 1 遊戲頻道, 2 下載, 3 帳號, 都顯示在同一個內容區.
 * 它也是 GameFragment 的宿主, 進度框與返回鍵的方法沿用 SDK 的 MainActivity.
 */
public class MainActivity extends com.cymetec.game.channel.sdk.MainActivity {
    private RadioGroup tabGroup;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Overrides the SDK initView, so the SDK layout and its directly added GameFragment are
        // not used here.
        setContentView(R.layout.activity_point_center);
        SQLiteManger.initInstance(this);
        HttpRequestTool.initialize(getApplicationContext());
        InitHostClass initHostClass = new InitHostClass(this);
        initHostClass.initImageLoader();
        initHostClass.initAnimProgressDialog();
        // Must come before setCurrentTab(0) below, since the check listener calls getInstance.
        FragmentChangeManger.initFragmentChangeManger(this, R.id.main_container, getSupportFragmentManager());

        tabGroup = (RadioGroup) findViewById(R.id.main_tabs);
        for (String tabText : getResources().getStringArray(R.array.main_tab_text)) {
            RadioButton tab = (RadioButton) getLayoutInflater().inflate(R.layout.main_tab, tabGroup, false);
            // RadioGroup tracks the checked button by id, so each inflated tab needs a unique id.
            tab.setId(View.generateViewId());
            tab.setText(tabText);
            tabGroup.addView(tab);
        }
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tabs are added in array order, so the child index is the tab number that
                // newTabFragment expects.
                int index = group.indexOfChild(group.findViewById(checkedId));
                FragmentChangeManger.getInstance().changeFragment(newTabFragment(index), null);
            }
        });
        // Checking tab 0 fires the listener, which shows the first screen.
        setCurrentTab(0);
    }

    /**
     * index must be a valid child position; otherwise getChildAt returns null and setChecked
     * throws NullPointerException.
     */
    public void setCurrentTab(int index) {
        ((RadioButton) tabGroup.getChildAt(index)).setChecked(true);
    }

    /**
     * Index 0, and any index without a case, falls to the default mission screen.
     */
    private Fragment newTabFragment(int index) {
        switch (index) {
            case 1:
                return new GameFragment();
            case 2:
                return new DownloadFragment();
            case 3:
                return new AccountFragment();
            default:
                return new MissionVerTwoFragment();
        }
    }

    /**
     * 先交給遊戲頻道, 再回到隱藏的上一個畫面, 都沒有時離開.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressedListener != null && onBackPressedListener.onBackPressed()) {
            return;
        }
        // Calls finish directly instead of super, so the activity closes only when no hidden
        // screen is left.
        if (!FragmentChangeManger.getInstance().backFragment()) {
            finish();
        }
    }
}
