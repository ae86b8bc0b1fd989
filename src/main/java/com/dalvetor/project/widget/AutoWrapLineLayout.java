/*
 * ViewGroup that places visible children in rows from the left edge, starting a new row when the
 * next child would pass the right padding edge. onMeasure and onLayout walk the children with the
 * same wrap rule and the same gaps, so the height found in measure is what layout fills. GONE
 * children take no space in either pass. Both gaps default to 8dp, and setSpace replaces them with
 * pixel values and requests a new layout.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit.
 */
public class AutoWrapLineLayout extends ViewGroup {

    /**
     * Pixel gap between neighbours in a row; it is not counted after a row's last child.
     */
    private int mHorizontalSpace;
    private int mVerticalSpace;

    public AutoWrapLineLayout(Context context) {
        this(context, null);
    }

    public AutoWrapLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mHorizontalSpace = (int) (8 * density);
        mVerticalSpace = (int) (8 * density);
    }

    public void setSpace(int horizontal, int vertical) {
        mHorizontalSpace = horizontal;
        mVerticalSpace = vertical;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit, every child stays on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild removes this group's padding from the specs, so a child never measures
            // wider than the content area.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The x > 0 test puts an over-wide child on a line of its own instead of leaving an
            // empty line above it. With maxWidth 300, gap 8 and three 100px children, the third
            // starts at x 216, and 216 + 100 > 300, so it wraps.
            if (x > 0 && x + cw > maxWidth) {
                height += lineHeight + mVerticalSpace;
                x = 0;
                lineHeight = 0;
            }
            x += cw + mHorizontalSpace;
            // x carries a trailing gap that usedWidth drops: after two 100px children x is 216 but
            // usedWidth is 208.
            usedWidth = Math.max(usedWidth, x - mHorizontalSpace);
            lineHeight = Math.max(lineHeight, ch);
        }
        // Only the last line's height is added here; each earlier line was added when the wrap
        // happened.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // AT_MOST and UNSPECIFIED shrink to the widest line plus padding, capped at the given
        // size. A size of 0 is treated as no cap.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(), widthSize == 0 ? Integer.MAX_VALUE : widthSize);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // This is the wrap test from onMeasure shifted by the left padding, so at the measured
            // width both passes break lines before the same children.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mVerticalSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + mHorizontalSpace;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
