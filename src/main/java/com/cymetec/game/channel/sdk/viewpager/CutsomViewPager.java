/*
 * ViewPager with no added behavior; the two-argument constructor is the one that layout inflation
 * uses.
 */
package com.cymetec.game.channel.sdk.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 圖片瀏覽用的 ViewPager (layout activity_view_pager).
 */
public class CutsomViewPager extends ViewPager {
	public CutsomViewPager(Context context) {
		super(context);
	}

	public CutsomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
