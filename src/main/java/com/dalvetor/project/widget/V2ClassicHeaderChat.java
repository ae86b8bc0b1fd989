/*
 * Builds a centred row of an indeterminate spinner and a grey status label that acts as a
 * pull-to-refresh header for PtrFrameLayout. The frame drives it through the PtrUIHandler
 * callbacks: reset and prepare show the pull text with the spinner hidden, begin shows the spinner
 * with the loading text, and complete hides the spinner and shows the complete text. Position
 * changes are ignored, so the label does not react to the pull distance. The three texts are fixed
 * at construction.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * The pull header of the chat lists: a small spinner with a status line ("下拉加载更多" /
 * "松开加载" / "加载中..." / "加载完成").
 */
public class V2ClassicHeaderChat extends LinearLayout implements PtrUIHandler {

    private final ProgressBar mProgress;
    private final TextView mTitle;
    private final String mPullText;
    private final String mLoadingText;
    private final String mCompleteText;

    public V2ClassicHeaderChat(Context context) {
        this(context, null);
    }

    public V2ClassicHeaderChat(Context context, AttributeSet attrs) {
        // The XML-friendly constructor supplies the default pull, loading and complete texts.
        this(context, attrs, "下拉加载更多", "加载中...", "加载完成");
    }

    public V2ClassicHeaderChat(Context context, AttributeSet attrs, String pull, String loading, String complete) {
        super(context, attrs);
        mPullText = pull;
        mLoadingText = loading;
        mCompleteText = complete;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels for the screen density, e.g. 36 px at density 3; it is used as
        // the vertical padding, and half of it as the gap between spinner and label.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, getResources().getDisplayMetrics());
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        LayoutParams lp = new LayoutParams(size, size);
        lp.rightMargin = pad / 2;
        addView(mProgress, lp);
        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mTitle.setTextColor(0xFF999999);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Puts the header into the pull state before any callback arrives; it must run after
        // mProgress and mTitle are assigned, because reset uses both.
        reset();
    }

    private void reset() {
        mProgress.setVisibility(GONE);
        mTitle.setText(mPullText);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        reset();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        mProgress.setVisibility(GONE);
        mTitle.setText(mPullText);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mProgress.setVisibility(VISIBLE);
        mTitle.setText(mLoadingText);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame, boolean isHeader) {
        // The complete text stays until the frame calls onUIReset or onUIRefreshPrepare.
        mProgress.setVisibility(GONE);
        mTitle.setText(mCompleteText);
    }

    /**
     * Left empty, so the label never switches between texts while the user drags.
     */
    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }
}
