package com.britevik.qqd.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager the user cannot swipe: pages change only through setCurrentItem (the bottom tabs).
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches go to the page's own views, never to paging.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also drops touches that reach the pager itself, so a drag on an empty
        // area cannot page either.
        return false;
    }

    /**
     * Switches at once, without the scroll animation.
     */
    @Override
    public void setCurrentItem(int item) {
        // Only this one-argument form is forced to jump. A call to setCurrentItem(item, true) is
        // not overridden and still animates.
        super.setCurrentItem(item, false);
    }
}
