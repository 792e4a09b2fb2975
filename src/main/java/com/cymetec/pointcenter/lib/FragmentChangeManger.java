/*
 * Keeps one static switcher for the main content container. initFragmentChangeManger must run
 * before getInstance, which returns null until then, and each call replaces the instance. The two
 * overloads attach an optional Bundle and then delegate to the SDK's changeFragment and
 * hideFragment.
 */
package com.cymetec.pointcenter.lib;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * 主畫面內容區的畫面切換, 與遊戲頻道 SDK 的相同, 另可指定要隱藏的畫面與參數.
 */
public class FragmentChangeManger extends com.cymetec.game.channel.sdk.lib.FragmentChangeManger {
    private static FragmentChangeManger instance;

    private FragmentChangeManger(int containerId, FragmentManager fragmentManager) {
        super(containerId, fragmentManager);
    }

    public static void initFragmentChangeManger(Context context, int containerId, FragmentManager fragmentManager) {
        instance = new FragmentChangeManger(containerId, fragmentManager);
    }

    public static FragmentChangeManger getInstance() {
        return instance;
    }

    public void changeFragment(Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            // A null bundle leaves any arguments the fragment already holds untouched.
            fragment.setArguments(bundle);
        }
        changeFragment(fragment, false);
    }

    public void hideFragment(Fragment current, Fragment fragment, Bundle bundle) {
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        hideFragment(current, fragment);
    }
}
