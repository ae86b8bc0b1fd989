/*
 * Draws the scan overlay on every onDraw, recomputing the square from the current view size. The
 * area outside the square is dimmed with four rectangles, a blue mark is drawn at each corner, and
 * a scan line steps down and wraps. While visible, each draw schedules a redraw of the square's
 * area 30 ms later, which keeps the line moving.
 */
package com.dalvetor.project.widget.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The scan window: a dimmed screen with a clear square in the middle, corner marks and a moving
 * scan line.
 */
public class QrCodeFinderView extends View {

    private static final long ANIMATION_DELAY = 30L;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private final float mDensity;
    /**
     * Distance of the scan line below the square's top, in pixels, kept between draws.
     */
    private int mLineOffset;

    public QrCodeFinderView(Context context) {
        this(context, null);
    }

    public QrCodeFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The square is two thirds of the shorter side and centred, e.g. a 1080x1920 view gives
        // side 720, left 180 and top 600.
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        mFrame.set(left, top, left + side, top + side);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x88000000);
        // Above, left, right and below strips cover everything outside the square without
        // overlapping it, so the centre stays clear.
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

        mPaint.setColor(Color.parseColor("#FF3A8BFF"));
        // Corner arms are 18 dp long and 3 dp thick, e.g. 54 px and 9 px at density 3.
        int len = (int) (18 * mDensity);
        int thick = (int) (3 * mDensity);
        drawCorner(canvas, mFrame.left, mFrame.top, len, thick, 1, 1);
        drawCorner(canvas, mFrame.right, mFrame.top, len, thick, -1, 1);
        drawCorner(canvas, mFrame.left, mFrame.bottom, len, thick, 1, -1);
        drawCorner(canvas, mFrame.right, mFrame.bottom, len, thick, -1, -1);

        if (side > 0) {
            // The line steps 3 dp per draw and wraps at side, e.g. side 720 at density 3 steps 9
            // px and wraps after 80 draws, about 2.4 s at 30 ms apiece.
            mLineOffset = (mLineOffset + (int) (3 * mDensity)) % side;
            int y = mFrame.top + mLineOffset;
            canvas.drawRect(mFrame.left + thick, y, mFrame.right - thick, y + Math.max(1, (int) mDensity), mPaint);
            // Only the square's area is redrawn. With side 0 before layout, nothing is scheduled
            // and the animation waits for another invalidate.
            if (getVisibility() == VISIBLE) {
                postInvalidateDelayed(ANIMATION_DELAY, mFrame.left, mFrame.top, mFrame.right, mFrame.bottom);
            }
        }
    }

    /**
     * dx and dy (+1 or -1) point the two arms away from the corner into the square; min and max
     * keep each rect ordered, e.g. the top-right corner (dx = -1) spans x - len to x.
     */
    private void drawCorner(Canvas canvas, int x, int y, int len, int thick, int dx, int dy) {
        canvas.drawRect(Math.min(x, x + dx * len), Math.min(y, y + dy * thick), Math.max(x, x + dx * len), Math.max(y, y + dy * thick), mPaint);
        canvas.drawRect(Math.min(x, x + dx * thick), Math.min(y, y + dy * len), Math.max(x, x + dx * thick), Math.max(y, y + dy * len), mPaint);
    }
}
