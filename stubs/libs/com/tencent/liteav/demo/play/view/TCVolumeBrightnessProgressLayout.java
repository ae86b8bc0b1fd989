// Stand-in for the Tencent SuperPlayer demo helpers (not a Maven artifact): only what this app calls.
package com.tencent.liteav.demo.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** Overlay with an icon and a bar for the volume / brightness gesture. */
public class TCVolumeBrightnessProgressLayout extends LinearLayout {
    private final ImageView mImageView;
    private final ProgressBar mProgressBar;

    public TCVolumeBrightnessProgressLayout(Context context) {
        this(context, null);
    }

    public TCVolumeBrightnessProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        mImageView = new ImageView(context);
        addView(mImageView, new LayoutParams(pad * 4, pad * 4));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        LayoutParams lp = new LayoutParams(pad * 10, LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad;
        addView(mProgressBar, lp);
        setVisibility(GONE);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(Math.max(0, Math.min(100, progress)));
    }

    public void setImageResource(int resid) {
        mImageView.setImageResource(resid);
    }

    /**
     * In this stub the overlay stays visible until hide() is called; the SuperPlayer overlay also
     * posts a delayed hide after showing, so it disappears by itself.
     */
    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
