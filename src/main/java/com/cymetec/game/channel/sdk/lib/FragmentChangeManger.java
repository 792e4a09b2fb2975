/*
 * Single shared navigator for one container. changeFragment starts a fresh screen, hideFragment
 * lays a new screen over the old one and keeps the old one, and backFragment unwinds those
 * overlays. currentFragment and hideArrayList are the shared state, and each method updates them
 * together.
 */
package com.cymetec.game.channel.sdk.lib;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

/**
 * 在一個容器裡切換畫面. hideFragment 隱藏目前的畫面並記在 hideArrayList, backFragment 再依序顯示回來.
 */
public class FragmentChangeManger {
	/**
	 * Null until initFragmentChangeManger runs; each call replaces the previous instance along
	 * with its history.
	 */
	private static FragmentChangeManger instance;
	private int containerId;
	private FragmentManager fragmentManager;
	private Fragment currentFragment;
	/**
	 * Stack of hidden screens, oldest first; the next backFragment shows the last element.
	 */
	private ArrayList<Fragment> hideArrayList = new ArrayList<Fragment>();

	protected FragmentChangeManger(int containerId, FragmentManager fragmentManager) {
		this.containerId = containerId;
		this.fragmentManager = fragmentManager;
	}

	public static void initFragmentChangeManger(Context context, int containerId, FragmentManager fragmentManager) {
		instance = new FragmentChangeManger(containerId, fragmentManager);
	}

	public static FragmentChangeManger getInstance() {
		return instance;
	}

	/**
	 * 以新畫面取代容器裡所有的畫面, 隱藏中的畫面也一併移除.
	 */
	public void changeFragment(Fragment fragment, boolean addToBackStack) {
		// replace removes every fragment in the container, so the hidden list is cleared below to
		// match.
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction()
				.replace(containerId, fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commitAllowingStateLoss();
		hideArrayList.clear();
		currentFragment = fragment;
	}

	public void hideFragment(Fragment fragment) {
		hideFragment(currentFragment, fragment);
	}

	protected void hideFragment(Fragment current, Fragment fragment) {
		android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		// With no current screen, the new one is only added and nothing is pushed.
		if (current != null) {
			transaction.hide(current);
			hideArrayList.add(current);
		}
		transaction.add(containerId, fragment).commitAllowingStateLoss();
		currentFragment = fragment;
	}

	/**
	 * 關閉目前的畫面並顯示最後一個隱藏的畫面.
	 * 
	 * @return 沒有隱藏的畫面時為 false
	 */
	public boolean backFragment() {
		if (hideArrayList.isEmpty()) {
			return false;
		}
		// Example: showing A, then hiding for B, then for C gives the list [A, B] with C current;
		// back then removes C, shows B and leaves [A].
		Fragment last = hideArrayList.remove(hideArrayList.size() - 1);
		fragmentManager.beginTransaction().remove(currentFragment).show(last).commitAllowingStateLoss();
		currentFragment = last;
		return true;
	}

	/**
	 * Returns the live list, so a caller's changes affect backFragment.
	 */
	public ArrayList<Fragment> getHideArrayList() {
		return hideArrayList;
	}
}
