// Stand-in for the Tencent SuperPlayer demo helpers (not a Maven artifact): only what this app calls.
package com.tencent.liteav.demo.play.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Overlay for the seek gesture: target time, distance from the start and a bar. */
public class TCVideoProgressLayout extends LinearLayout {
    private final TextView mTimeText;
    private final TextView mDistanceText;
    private final ProgressBar mProgressBar;

    public TCVideoProgressLayout(Context context) {
        this(context, null);
    }

    public TCVideoProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        mTimeText = new TextView(context);
        mTimeText.setTextColor(Color.WHITE);
        addView(mTimeText);
        mDistanceText = new TextView(context);
        mDistanceText.setTextColor(Color.WHITE);
        addView(mDistanceText);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgressBar.setMax(100);
        addView(mProgressBar, new LayoutParams(pad * 12, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    public void setTimeText(String text) {
        mTimeText.setText(text);
    }

    public void setTimeDistanced(String text) {
        mDistanceText.setText(text);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(Math.max(0, Math.min(100, progress)));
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
