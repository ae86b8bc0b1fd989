/*
 * Reserves a strip of mSize pixels below each item except the last adapter item and paints it with
 * a filled Paint of the chosen colour. The Builder collects size and colour, and build() hands
 * itself to the private constructor, which copies both values once, so later Builder changes do
 * not reach a built decoration. getItemOffsets makes the room and onDraw fills it beneath the
 * items; both decide from the adapter position against the current item count.
 */
package com.dalvetor.project.widget.rcv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal divider line of a given size and colour under every item but the last.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSize;
    private final Paint mPaint = new Paint();

    private HorizontalDividerItemDecoration(Builder builder) {
        mSize = builder.size;
        mPaint.setColor(builder.color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // During removal animations a view can report NO_POSITION; it keeps the gap here, while
        // onDraw paints nothing for it. With 5 items, positions 0 to 3 get the gap and position 4
        // gets none.
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        if (position == RecyclerView.NO_POSITION || position < count - 1) {
            outRect.set(0, 0, 0, mSize);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Dividers span the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding the bottom margin and the rounded translationY makes the divider follow an
            // item while it moves or animates.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + mSize, mPaint);
        }
    }

    public static class Builder {
        private int size;
        private int color = Color.parseColor("#e1e1e1");

        public Builder(Context context) {
            // Default thickness is half the screen density, rounded, and at least 1 pixel: density
            // 3 gives 2, density 2 gives 1, and a null context gives 1.
            size = Math.max(1, Math.round(context == null ? 1 : context.getResources().getDisplayMetrics().density / 2f));
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
