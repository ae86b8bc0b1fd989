/*
 * Builds a full-area cover that centres a vertical box of an optional image, an indeterminate
 * spinner and a tip. It switches among the loading, empty, network-error and hidden states by
 * toggling the visibility of these children and of itself. Each state method sets the spinner, the
 * tip text and the click handling, then makes the cover visible, while stop, hint and loadComplete
 * hide it. mLoadingTip is shared by setTip and setLoadingStatus, so a tip set earlier becomes the
 * fallback text of later loading states.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The full-area loading cover of a screen. States: loading (spinner + tip), empty (tip only),
 * network error (tip, tap to retry) and hidden.
 */
public class V2LoadingView extends FrameLayout {

    private static final String DEFAULT_LOADING = "正在加载...";
    private static final String DEFAULT_EMPTY = "暂无数据";
    private static final String DEFAULT_NET_ERROR = "网络不给力，点击重试";

    private final ImageView mImage;
    private final ProgressBar mProgress;
    private final TextView mTip;
    private String mLoadingTip = DEFAULT_LOADING;
    private View.OnClickListener mRetryListener;

    public V2LoadingView(Context context) {
        this(context, null);
    }

    public V2LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Clickable so that taps on the cover are consumed instead of reaching the content
        // underneath.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        addView(box, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mImage = new ImageView(context);
        mImage.setVisibility(GONE);
        box.addView(mImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        box.addView(mProgress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTip = new TextView(context);
        mTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTip.setTextColor(0xFF999999);
        mTip.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tipLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipLp.topMargin = (int) (8 * getResources().getDisplayMetrics().density);
        box.addView(mTip, tipLp);
        // The view starts in the loading state: the spinner is shown with the default loading tip.
        mTip.setText(mLoadingTip);
    }

    /** Shows the loading state. */
    public void start() {
        setLoadingStatus(null);
    }

    /** Stops the spinner and hides the cover. */
    public void stop() {
        // Hides the spinner as well; only setLoadingStatus (through start) shows it again.
        mProgress.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hides the cover like stop, but leaves the spinner's visibility as it was.
     */
    public void hint() {
        setVisibility(GONE);
    }

    public void loadComplete() {
        stop();
    }

    /** Shows the loading state with the given tip ("" or null keeps the current loading tip). */
    public void setLoadingStatus(String tip) {
        // Drops the retry handler that setNetErrorStatus installed, then restores clickability so
        // the cover still blocks taps without reacting to them.
        setOnClickListener(null);
        setClickable(true);
        mProgress.setVisibility(VISIBLE);
        // E.g. after setTip("同步中"), setLoadingStatus(null) shows that text instead of the default.
        mTip.setText(TextUtils.isEmpty(tip) ? mLoadingTip : tip);
        // The tip is hidden only when both the argument and the stored loading tip are empty, e.g.
        // after setTip(null).
        mTip.setVisibility(TextUtils.isEmpty(mTip.getText()) ? GONE : VISIBLE);
        setVisibility(VISIBLE);
    }

    /** Shows the empty state with the given tip ("" or null gives the default). */
    public void setEmptyStatus(String tip) {
        setOnClickListener(null);
        setClickable(true);
        mProgress.setVisibility(GONE);
        // Unlike the loading state, this falls back to the fixed default rather than to
        // mLoadingTip.
        mTip.setText(TextUtils.isEmpty(tip) ? DEFAULT_EMPTY : tip);
        mTip.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    /** Shows the network-error state; a tap calls retry. */
    public void setNetErrorStatus(View.OnClickListener retry) {
        // The inner listener reads this field at tap time, so the most recent retry is called; a
        // null retry makes taps do nothing but still consumes them.
        mRetryListener = retry;
        mProgress.setVisibility(GONE);
        mTip.setText(DEFAULT_NET_ERROR);
        mTip.setVisibility(VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRetryListener != null) {
                    mRetryListener.onClick(v);
                }
            }
        });
        setVisibility(VISIBLE);
    }

    /** The tip shown while loading; null hides the text. */
    public void setTip(String tip) {
        // Stored even when null or empty, in which case later loading states given an empty
        // argument also show no text.
        mLoadingTip = tip;
        mTip.setText(tip);
        mTip.setVisibility(TextUtils.isEmpty(tip) ? GONE : VISIBLE);
    }

    public void setImage(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        mImage.setVisibility(drawable == null ? GONE : VISIBLE);
        // An image replaces the spinner; clearing the image does not bring the spinner back, which
        // only the loading state does.
        if (drawable != null) {
            mProgress.setVisibility(GONE);
        }
    }
}
