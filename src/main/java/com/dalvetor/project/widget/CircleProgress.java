/*
 * Custom view that draws a full ring in one colour and overlays an arc in a second colour, with a
 * sweep of progress divided by the maximum. Each setter stores its value and invalidates. onDraw
 * recomputes the oval from the current size and padding, so values may be set in any order, even
 * before layout. The arc starts at startAngle, whose default of -90 puts it at the top.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows progress / maxProgress, drawn clockwise from startAngle (degrees, 0 = 3
 * o'clock). Used for two-sided PK votes.
 */
public class CircleProgress extends View {

    /**
     * Shared by both strokes; onDraw sets its width and colour again before each one.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mMaxProgress = 100f;
    private float mProgress;
    private int mStartAngle = -90;
    private int mRingColor = Color.parseColor("#FF5A5A");
    private int mRingProgressColor = Color.parseColor("#3A8BFF");
    /**
     * 6dp in pixels, fixed in the constructor; no setter changes it.
     */
    private float mStrokeWidth;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStrokeWidth = 6 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMaxProgress(float maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        setMaxProgress((float) maxProgress);
    }

    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public float getProgress() {
        return mProgress;
    }

    public void setStartAngle(int startAngle) {
        mStartAngle = startAngle;
        invalidate();
    }

    public void setRingColor(int ringColor) {
        mRingColor = ringColor;
        invalidate();
    }

    public void setRingProgressColor(int ringProgressColor) {
        mRingProgressColor = ringProgressColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so insetting the oval by half the stroke keeps the
        // whole ring inside the padded bounds.
        float half = mStrokeWidth / 2f;
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(mRingColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        // A non-positive maximum or progress draws no arc, which also avoids dividing by zero.
        // Progress above the maximum is capped at a full circle. For example, progress 30 with max
        // 120 sweeps 90 degrees.
        if (mMaxProgress > 0 && mProgress > 0) {
            float sweep = 360f * Math.min(1f, mProgress / mMaxProgress);
            mPaint.setColor(mRingProgressColor);
            canvas.drawArc(mOval, mStartAngle, sweep, false, mPaint);
        }
    }
}
