/*
 * Shows a centered message above a single button, both built in code and both empty until
 * setSureTipAndMessage fills them. Pressing the button dismisses the dialog first, then calls the
 * callback registered through setOnSureCallback if there is one.
 */
package com.dalvetor.project.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice with one confirm button.
 */
public class AppNoticeDialog extends Dialog {

    private final TextView mMessage;
    private final TextView mSure;
    private IonClickSureCallback mOnSureCallback;

    public AppNoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = DialogViews.column(context);
        mMessage = DialogViews.text(context, 15, DialogViews.TEXT_COLOR);
        root.addView(mMessage, DialogViews.matchWrap());
        mSure = DialogViews.button(context, "", DialogViews.ACCENT_COLOR);
        root.addView(mSure, DialogViews.matchWrap());
        // Dismissal comes before the callback, so the callback runs with the dialog already
        // closing; when no callback is set, the button just closes it.
        mSure.setOnClickListener(v -> {
            dismiss();
            if (mOnSureCallback != null) {
                mOnSureCallback.onClickSure();
            }
        });
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Placement happens at creation: centered, 85% of the screen width, with a transparent
        // window background.
        DialogViews.center(this);
    }

    public void setSureTipAndMessage(String message, String sureTip) {
        mMessage.setText(message);
        mSure.setText(sureTip);
    }

    public void setOnSureCallback(IonClickSureCallback callback) {
        mOnSureCallback = callback;
    }

    public interface IonClickSureCallback {
        void onClickSure();
    }
}
