/*
 * An image view that, when given a positive ratio, keeps the width from normal measuring and sets
 * the height to that width divided by the ratio. Changing the ratio requests a new layout, and a
 * ratio of 0 or below leaves the normal measurement untouched.
 */
package com.dalvetor.project.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose height follows its width: height = width / patio (when patio > 0).
 */
public class RatioImageView extends AppCompatImageView {

    private float mPatio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Width-to-height ratio (e.g. 1.77 for 16:9); 0 keeps the normal measuring.
     */
    public void setPatio(float patio) {
        // Only a real change triggers requestLayout, so setting the same ratio again costs
        // nothing.
        if (mPatio != patio) {
            mPatio = patio;
            requestLayout();
        }
    }

    public float getPatio() {
        return mPatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mPatio > 0) {
            int width = getMeasuredWidth();
            // Example: width 1080 and ratio 1.77 give 1080 / 1.77 ≈ 610.17, which truncates to
            // 610.
            int height = (int) (width / mPatio);
            setMeasuredDimension(width, height);
        }
    }
}
