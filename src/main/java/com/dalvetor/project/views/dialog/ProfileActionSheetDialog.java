/*
 * Builds a bottom sheet in code with an optional tip, two choice rows and a cancel row, and
 * reports the user's pick to one listener. The constructor creates and wires the views. Each row
 * calls click, which dismisses the sheet first and then passes the matching ACTION to the
 * listener. A cancel of the dialog itself, such as the back key, reaches the listener as CANCEL
 * through the cancel listener. setTips can relabel the tip and rows before the sheet is shown, and
 * the listener must be set before a tap for it to be told.
 */
package com.dalvetor.project.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom sheet with a tip, two choices and cancel (by default: take a photo / pick from the
 * album).
 */
public class ProfileActionSheetDialog extends Dialog {

    public enum ACTION {
        FIRST_ITEM, SECOND_ITEM, CANCEL
    }

    private final TextView mTip;
    private final TextView mFirst;
    private final TextView mSecond;
    private IonActionSheetClickListener mListener;

    public ProfileActionSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = DialogViews.column(context);
        mTip = DialogViews.text(context, 13, DialogViews.HINT_COLOR);
        // The tip row starts hidden and appears only once setTips gets a non-empty text.
        mTip.setVisibility(View.GONE);
        mFirst = DialogViews.button(context, "拍照", DialogViews.TEXT_COLOR);
        mSecond = DialogViews.button(context, "从相册选择", DialogViews.TEXT_COLOR);
        TextView cancel = DialogViews.button(context, "取消", DialogViews.HINT_COLOR);
        root.addView(mTip, DialogViews.matchWrap());
        root.addView(mFirst, DialogViews.matchWrap());
        root.addView(DialogViews.divider(context));
        root.addView(mSecond, DialogViews.matchWrap());
        root.addView(DialogViews.divider(context));
        root.addView(cancel, DialogViews.matchWrap());
        mFirst.setOnClickListener(v -> click(ACTION.FIRST_ITEM));
        mSecond.setOnClickListener(v -> click(ACTION.SECOND_ITEM));
        cancel.setOnClickListener(v -> click(ACTION.CANCEL));
        // dismiss() does not fire this cancel listener, so tapping the cancel row reports CANCEL
        // once, not twice; only a real cancel of the dialog lands here.
        setOnCancelListener(d -> {
            if (mListener != null) {
                mListener.onClickListener(ACTION.CANCEL, this);
            }
        });
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogViews.bottom(this);
    }

    private void click(ACTION action) {
        // The sheet is closed before the callback runs, so a listener that opens another dialog or
        // screen does so with this one already going away.
        dismiss();
        if (mListener != null) {
            mListener.onClickListener(action, this);
        }
    }

    public void setTips(String tip) {
        mTip.setText(tip);
        // Null or empty hides the tip row; for example setTips("") collapses it so the first
        // choice sits at the top.
        mTip.setVisibility(tip == null || tip.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setTips(int tipRes, int firstRes, int secondRes) {
        // getString throws if tipRes is not a string resource; an empty string resource hides the
        // tip through setTips(String).
        setTips(getContext().getString(tipRes));
        mFirst.setText(firstRes);
        mSecond.setText(secondRes);
    }

    public void setSheetClickListener(IonActionSheetClickListener listener) {
        mListener = listener;
    }

    public interface IonActionSheetClickListener {
        void onClickListener(ACTION action, ProfileActionSheetDialog dialog);
    }
}
