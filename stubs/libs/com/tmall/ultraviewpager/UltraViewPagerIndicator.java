// Stand-in for UltraViewPager (served only with support-v4 types): androidx version of only what this app calls.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/** Draws one dot per real page; the dot of the current page uses the focus colour. */
public class UltraViewPagerIndicator extends View implements IUltraIndicatorBuilder {
    private final UltraViewPager mPager;
    private int mFocusColor = Color.WHITE;
    private int mNormalColor = Color.GRAY;
    private int mStrokeColor = Color.TRANSPARENT;
    private int mStrokeWidth;
    private int mPadding;
    private int mRadius;
    private UltraViewPager.Orientation mOrientation = UltraViewPager.Orientation.HORIZONTAL;
    private int mGravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public UltraViewPagerIndicator(Context context, UltraViewPager pager) {
        super(context);
        mPager = pager;
        mRadius = (int) (3 * context.getResources().getDisplayMetrics().density);
        mPadding = mRadius * 2;
    }

    @Override
    public IUltraIndicatorBuilder setFocusColor(int focusColor) {
        mFocusColor = focusColor;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setNormalColor(int normalColor) {
        mNormalColor = normalColor;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setStrokeColor(int strokeColor) {
        mStrokeColor = strokeColor;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setIndicatorPadding(int indicatorPadding) {
        mPadding = indicatorPadding;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setOrientation(UltraViewPager.Orientation orientation) {
        mOrientation = orientation;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setMargin(int left, int top, int right, int bottom) {
        mMarginLeft = left;
        mMarginTop = top;
        mMarginRight = right;
        mMarginBottom = bottom;
        return this;
    }

    @Override
    public IUltraIndicatorBuilder setRadius(int radius) {
        mRadius = radius;
        return this;
    }

    @Override
    public void build() {
        mPager.attachIndicator(this);
    }

    ViewGroup.LayoutParams makeLayoutParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        return lp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mPager.getRealCount();
        if (count <= 1) {
            return;
        }
        int current = mPager.getCurrentItem();
        float size = mRadius * 2f + mStrokeWidth * 2f;
        boolean horizontal = mOrientation == UltraViewPager.Orientation.HORIZONTAL;
        float total = count * size + (count - 1) * mPadding;
        int w = getWidth();
        int h = getHeight();
        float startX;
        float startY;
        int hg = mGravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vg = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float boxW = horizontal ? total : size;
        float boxH = horizontal ? size : total;
        if (hg == Gravity.LEFT || hg == Gravity.START) {
            startX = 0;
        } else if (hg == Gravity.RIGHT || hg == Gravity.END) {
            startX = w - boxW;
        } else {
            startX = (w - boxW) / 2f;
        }
        if (vg == Gravity.TOP) {
            startY = 0;
        } else if (vg == Gravity.CENTER_VERTICAL) {
            startY = (h - boxH) / 2f;
        } else {
            startY = h - boxH;
        }
        for (int i = 0; i < count; i++) {
            float cx = startX + size / 2f + (horizontal ? i * (size + mPadding) : 0);
            float cy = startY + size / 2f + (horizontal ? 0 : i * (size + mPadding));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(i == current ? mFocusColor : mNormalColor);
            canvas.drawCircle(cx, cy, mRadius, mPaint);
            if (mStrokeWidth > 0 && mStrokeColor != Color.TRANSPARENT) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mStrokeWidth);
                mPaint.setColor(mStrokeColor);
                canvas.drawCircle(cx, cy, mRadius, mPaint);
            }
        }
    }
}
