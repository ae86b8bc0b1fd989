/*
 * Covers the video with one of three faces: transparent with a spinner while loading, black with a
 * message and a retry button on error, or black with a message and a custom action. showError and
 * showAction each install a new click listener on the button. Retry puts the spinner back and
 * reports the stored error code to the try action.
 */
package com.dalvetor.project.widget.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The player's loading cover: a spinner while buffering, and on an error its message with a
 * "重试" button that calls the try action.
 */
public class PlayLoadingLayout extends FrameLayout implements MediaLoadingView {

    private final ProgressBar mProgress;
    private final TextView mMessage;
    private final TextView mButton;
    private ErrorTryAction mTryAction;
    /**
     * Code from the last showError; the retry click passes it to the try action.
     */
    private int mErrorCode;

    public PlayLoadingLayout(Context context) {
        this(context, null);
    }

    public PlayLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Centred box holding the spinner, the message and the button, stacked vertically.
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        box.addView(mProgress, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMessage.setGravity(Gravity.CENTER);
        box.addView(mMessage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mButton = new TextView(context);
        mButton.setTextColor(Color.WHITE);
        mButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 8 dp in pixels. The button gets twice that as horizontal padding, that as vertical
        // padding and that as top margin.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mButton.setPadding(pad * 2, pad, pad * 2, pad);
        mButton.setBackgroundColor(0x66FFFFFF);
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonLp.topMargin = pad;
        box.addView(mButton, buttonLp);
        // The cover starts hidden, until the player asks for loading or an error.
        hide();
    }

    @Override
    public void setTryAction(ErrorTryAction action) {
        mTryAction = action;
    }

    @Override
    public void showLoading() {
        setVisibility(VISIBLE);
        // Transparent while loading, so the video's last frame stays visible under the spinner.
        setBackgroundColor(Color.TRANSPARENT);
        mProgress.setVisibility(VISIBLE);
        mMessage.setVisibility(GONE);
        mButton.setVisibility(GONE);
    }

    @Override
    public void showError(int errorCode, String msg) {
        mErrorCode = errorCode;
        setVisibility(VISIBLE);
        setBackgroundColor(Color.BLACK);
        mProgress.setVisibility(GONE);
        mMessage.setVisibility(VISIBLE);
        // Falls back to a default message when msg is null or empty.
        mMessage.setText(TextUtils.isEmpty(msg) ? "视频加载失败" : msg);
        mButton.setVisibility(VISIBLE);
        mButton.setText("重试");
        // Replaces any listener left by showAction, so the button always matches the face
        // currently shown.
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the spinner before calling the action, so the retry shows loading at
                // once.
                showLoading();
                if (mTryAction != null) {
                    mTryAction.onClickTry(mErrorCode);
                }
            }
        });
    }

    @Override
    public void showAction(String msg, String action, final View.OnClickListener listener) {
        setVisibility(VISIBLE);
        setBackgroundColor(Color.BLACK);
        mProgress.setVisibility(GONE);
        mMessage.setVisibility(VISIBLE);
        mMessage.setText(msg);
        // An empty action label hides the button, leaving only the message.
        mButton.setVisibility(TextUtils.isEmpty(action) ? GONE : VISIBLE);
        mButton.setText(action);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the cover before calling the listener. A listener that shows the cover
                // again is not undone.
                hide();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }
}
