/*
 * Gives each cell of a spanCount-column grid offsets so every cell gets the same total horizontal
 * space, up to integer rounding, with full spacing at both outer edges, spacing below every cell
 * and an extra top gap above the first row.
 */
package com.google.android.flexbox;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid spacing for the video/live lists: spanCount columns, the first row offset by topSpace dp,
 * spacing dp between and around the cells.
 */
public class VideoDecoration extends RecyclerView.ItemDecoration {

    private final int mSpanCount;
    private final int mTopSpaceDp;
    private final int mSpacingDp;

    public VideoDecoration(int spanCount, int topSpaceDp, int spacingDp) {
        // Clamped to at least 1 because the column and share calculations divide by it.
        mSpanCount = Math.max(1, spanCount);
        mTopSpaceDp = topSpaceDp;
        mSpacingDp = spacingDp;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        int spacing = (int) (mSpacingDp * density + 0.5f);
        int column = position % mSpanCount;
        // With 2 columns and 10 px spacing, column 0 gets left 10 and right 5, column 1 left 5 and
        // right 10, so the gap between them is 10.
        outRect.left = spacing - column * spacing / mSpanCount;
        outRect.right = (column + 1) * spacing / mSpanCount;
        if (position < mSpanCount) {
            outRect.top = (int) (mTopSpaceDp * density + 0.5f);
        }
        outRect.bottom = spacing;
    }
}
