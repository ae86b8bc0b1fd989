/*
 * Draws a horizontal row of circles, one per page, with the selected one in solid white and the
 * others in translucent white. Callers set the count with setSize and move the highlight with
 * select; onMeasure sizes the view to the row plus padding, and onDraw centers the row in whatever
 * size the view ends up with.
 */
package com.dalvetor.project.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots with one selected.
 */
public class DotViews extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mSize;
    private int mSelected;
    private final float mRadius;
    private final float mGap;

    public DotViews(Context context) {
        this(context, null);
    }

    public DotViews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotViews(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Radius 3dp and gap 8dp are turned into pixels once, at construction.
        mRadius = 3 * density;
        mGap = 8 * density;
    }

    public void setSize(int size) {
        // A negative size clamps to 0, and a selection past the new count falls back to the first
        // dot, so mSelected stays below mSize whenever there are dots.
        mSize = Math.max(0, size);
        if (mSelected >= mSize) {
            mSelected = 0;
        }
        requestLayout();
        invalidate();
    }

    public int getSize() {
        return mSize;
    }

    public void select(int index) {
        // Out-of-range indexes are ignored and keep the current selection.
        if (index >= 0 && index < mSize) {
            mSelected = index;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2: radius 6px and gap 16px, so 5 dots take 5*12 + 4*16 = 124px plus
        // padding; max keeps the gap term at 0 when there are no dots.
        int w = (int) (mSize * mRadius * 2 + Math.max(0, mSize - 1) * mGap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSize <= 0) {
            return;
        }
        float total = mSize * mRadius * 2 + (mSize - 1) * mGap;
        // Starts at the first dot's center: the left edge of the centered row plus one radius,
        // then steps one diameter plus one gap per dot.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mSize; i++) {
            mPaint.setColor(i == mSelected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mGap;
        }
    }
}
