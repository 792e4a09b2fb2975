/*
 * Adds a lock flag to the SDK view pager; the pager starts unlocked.
 */
package com.cymetec.pointcenter.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可鎖定的 ViewPager: 鎖定時不理會手指滑動, 只能由程式換頁.
 */
public class CutsomViewPager extends com.cymetec.game.channel.sdk.viewpager.CutsomViewPager {
    private boolean locked;

    public CutsomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When locked this returns false without calling super, so the pager neither takes over
        // nor handles swipes.
        return !locked && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !locked && super.onTouchEvent(ev);
    }
}
