/*
 * Hosts the game channel screens as a container fragment. In onCreate it points
 * FragmentChangeManger at this fragment's child manager and the "container" view, sets up
 * SQLiteManger, and closes the host's progress dialog through reflection. It also tries
 * reflectively to register OnBackPressedListener with the host. That setup must come first,
 * because onCreateView then asks FragmentChangeManger to show GameChannelFragment as the first
 * child. onDestroy empties the manager's hide list.
 */
package com.cymetec.game.channel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cymetec.game.channel.sdk.lib.FragmentChangeManger;
import com.cymetec.game.channel.sdk.lib.MyResource;
import com.cymetec.game.channel.sdk.lib.SQLiteManger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GameFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FragmentChangeManger.initFragmentChangeManger(context,
				MyResource.getIdByName(context, "id", "container"), getChildFragmentManager());
		// sqlite的創建
		SQLiteManger.initInstance(context);
		// Type 2 calls the host's ProgressDialog_Close.
		executiveClassMethodByProgressDialog(getActivity(), 2);
		try {
			// The host activity is found only at runtime. If it lacks setOnBackPressedListener,
			// the exception is printed and the fragment carries on without back-press handling.
			Method method = getActivity().getClass().getMethod(
					"setOnBackPressedListener", OnBackPressedListener.class);
			method.invoke(getActivity(),
					OnBackPressedListener.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				MyResource.getIdByName(context, "layout", "fragment_game"),
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		FragmentChangeManger.getInstance().changeFragment(
				new GameChannelFragment(), false);
	}

	/**
	 * 執行宿主端的進度框方法
	 */
	private void executiveClassMethodByProgressDialog(Activity act, int type) {
		Method method;
		try {
			method = null;
			// Type 1 means ProgressDialog_Open and type 2 means ProgressDialog_Close. Any other
			// value leaves method null and returns without calling anything.
			switch (type) {
			case 1:
				method = act.getClass().getMethod("ProgressDialog_Open");
				break;
			case 2:
				method = act.getClass().getMethod("ProgressDialog_Close");
				break;
			}
			if (method == null)
				return;
			method.invoke(act);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// FragmentChangeManger is reached through a static getInstance, so its hide list outlives
		// this fragment. It is cleared here so a later container starts with an empty list.
		FragmentChangeManger.getInstance().getHideArrayList().clear();
	}
}
