/*
 * Keeps a ViewPager from paging by touch until setScrollEnabled(true). The one-argument
 * setCurrentItem always jumps to the page without the smooth-scroll animation.
 */
package com.dalvetor.project.widget.chat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages change only from code or tabs, never by swiping.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean mScrollEnabled = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, the short-circuit skips the pager's handling and returns false, so the
        // drag is not consumed here.
        return mScrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views such as lists receive the drags.
        return mScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Callers who want the animation must call the two-argument form directly.
        super.setCurrentItem(item, false);
    }
}
