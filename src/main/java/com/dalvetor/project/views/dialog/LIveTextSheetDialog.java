/*
 * A bottom action sheet with a copy button and a cancel button split by a divider, placed full
 * width at the bottom of the screen in onCreate. Both buttons go through click, which dismisses
 * first and then passes the chosen ACTION and this dialog to the registered listener.
 */
package com.dalvetor.project.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet for a long-pressed chat message: copy its text (SECOND_ITEM) or cancel.
 */
public class LIveTextSheetDialog extends Dialog {

    /**
     * The copy button reports SECOND_ITEM and cancel reports CANCEL, so listeners match on those
     * two values.
     */
    public enum ACTION {
        FIRST_ITEM, SECOND_ITEM, CANCEL
    }

    private IonActionSheetClickListener mListener;

    public LIveTextSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = DialogViews.column(context);
        TextView copy = DialogViews.button(context, "复制文字", DialogViews.TEXT_COLOR);
        TextView cancel = DialogViews.button(context, "取消", DialogViews.HINT_COLOR);
        root.addView(copy, DialogViews.matchWrap());
        root.addView(DialogViews.divider(context));
        root.addView(cancel, DialogViews.matchWrap());
        copy.setOnClickListener(v -> click(ACTION.SECOND_ITEM));
        cancel.setOnClickListener(v -> click(ACTION.CANCEL));
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogViews.bottom(this);
    }

    /**
     * The dialog is dismissed even when no listener is set, and the listener receives this dialog
     * along with the action.
     */
    private void click(ACTION action) {
        dismiss();
        if (mListener != null) {
            mListener.onClickListener(action, this);
        }
    }

    public void setSheetClickListener(IonActionSheetClickListener listener) {
        mListener = listener;
    }

    public interface IonActionSheetClickListener {
        void onClickListener(ACTION action, LIveTextSheetDialog dialog);
    }
}
