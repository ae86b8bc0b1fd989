/*
 * A GridLayoutManager whose scrolling is off until setScrollEnabled(true) is called. Even when
 * enabled, it still asks the base class, so it scrolls only along the axis the grid's orientation
 * allows.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid that never scrolls by itself, for grids nested in a scrolling page.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {

    private boolean mScrollEnabled = false;

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold: the flag is on and the base class allows scrolling for this orientation.
        return mScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return mScrollEnabled && super.canScrollHorizontally();
    }
}
