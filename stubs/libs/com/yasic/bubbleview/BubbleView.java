// Stand-in for BubbleView (not served by any registry here): only what this app calls.
package com.yasic.bubbleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Floats drawables (e.g. hearts) up from the bottom, shrinking and fading out. */
public class BubbleView extends RelativeLayout {
    private final List<Drawable> mDrawables = new ArrayList<>();
    private final Random mRandom = new Random();
    private int mRiseDuration = 2000;
    private float mScaleStart = 1f;
    private float mScaleEnd = 1f;
    private int mItemWidth = 80;
    private int mItemHeight = 80;
    private int mOriginsOffset = 0;
    private int mBottomPadding = 0;
    private int mAnimationDelay = 0;

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public BubbleView setDrawableList(List<Drawable> drawables) {
        mDrawables.clear();
        if (drawables != null) {
            mDrawables.addAll(drawables);
        }
        return this;
    }

    public BubbleView setRiseDuration(int duration) {
        mRiseDuration = duration;
        return this;
    }

    public BubbleView setScaleAnimation(float start, float end) {
        mScaleStart = start;
        mScaleEnd = end;
        return this;
    }

    public BubbleView setItemViewWH(int width, int height) {
        mItemWidth = width;
        mItemHeight = height;
        return this;
    }

    public BubbleView setOriginsOffset(int offset) {
        mOriginsOffset = offset;
        return this;
    }

    public BubbleView setBottomPadding(int padding) {
        mBottomPadding = padding;
        return this;
    }

    public BubbleView setAnimationDelay(int delay) {
        mAnimationDelay = delay;
        return this;
    }

    /** Starts count bubbles rising inside a width x height area. */
    public void startAnimation(int width, int height, int count) {
        if (mDrawables.isEmpty() || width <= 0 || height <= 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            launch(width, height, i * (long) mAnimationDelay);
        }
    }

    private void launch(int width, int height, long delay) {
        final ImageView bubble = new ImageView(getContext());
        bubble.setImageDrawable(mDrawables.get(mRandom.nextInt(mDrawables.size())));
        LayoutParams lp = new LayoutParams(mItemWidth, mItemHeight);
        addView(bubble, lp);
        float startX = (width - mItemWidth) / 2f + (mOriginsOffset > 0 ? mRandom.nextInt(mOriginsOffset * 2 + 1) - mOriginsOffset : 0);
        float startY = height - mBottomPadding - mItemHeight;
        float endX = mRandom.nextInt(Math.max(1, width - mItemWidth));
        bubble.setX(startX);
        bubble.setY(startY);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(bubble, "y", startY, 0),
                ObjectAnimator.ofFloat(bubble, "x", startX, endX),
                ObjectAnimator.ofFloat(bubble, "scaleX", mScaleStart, mScaleEnd),
                ObjectAnimator.ofFloat(bubble, "scaleY", mScaleStart, mScaleEnd),
                ObjectAnimator.ofFloat(bubble, "alpha", 1f, 0f));
        set.setDuration(mRiseDuration);
        set.setStartDelay(delay);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(bubble);
            }
        });
        set.start();
    }
}
