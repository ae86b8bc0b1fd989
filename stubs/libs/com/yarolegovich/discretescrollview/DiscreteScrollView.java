// Stand-in for DiscreteScrollView (not served by any registry here): only what this app calls.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Horizontal RecyclerView that snaps one item to the centre and transforms items by distance. */
public class DiscreteScrollView extends RecyclerView {
    private DiscreteScrollItemTransformer mTransformer;
    private int mTransitionTime = 150;
    private int mOffscreenItems;

    public DiscreteScrollView(@NonNull Context context) {
        this(context, null);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        setClipToPadding(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyTransform();
            }
        });
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        mTransformer = transformer;
        applyTransform();
    }

    /**
     * Only stored and read back here; no snap uses it, unlike the library, where it sets how long
     * an item takes to settle.
     */
    public void setItemTransitionTimeMillis(int millis) {
        mTransitionTime = millis;
    }

    public int getItemTransitionTimeMillis() {
        return mTransitionTime;
    }

    public void setOffscreenItems(int items) {
        mOffscreenItems = items;
        // Here offscreen items only size the view cache; the library lays out that many extra
        // items past the visible ones.
        setItemViewCacheSize(Math.max(2, items * 2));
    }

    public int getCurrentItem() {
        View child = findChildViewUnder(getWidth() / 2f, getHeight() / 2f);
        return child == null ? NO_POSITION : getChildAdapterPosition(child);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransform();
    }

    private void applyTransform() {
        if (mTransformer == null) {
            return;
        }
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float width = Math.max(1, child.getWidth());
            float position = Math.max(-1f, Math.min(1f, (childCenter - center) / width));
            mTransformer.transformItem(child, position);
        }
    }
}
