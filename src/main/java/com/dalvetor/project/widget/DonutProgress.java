/*
 * View that draws a grey ring, a white arc for progress out of max starting at the top, and the
 * whole-number percentage centred in the ring. setMax and setProgress keep the values usable and
 * redraw. onDraw takes the stroke width and text size from display density on every draw.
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
 * A donut-shaped progress indicator with the percentage in its middle (image download progress).
 */
public class DonutProgress extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        // A non-positive max falls back to 100, so onDraw never divides by zero.
        mMax = max > 0 ? max : 100;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        // Clamped against the current max, so set the max first: with max 100, setProgress(150)
        // stores 100. A later setMax does not clamp again.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Integer division truncates, so 1 of 3 shows "33%".
        String text = (mProgress * 100 / mMax) + "%";
        // Subtracting half of descent plus ascent moves the baseline so the text sits vertically
        // centred on the view.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
    }
}
