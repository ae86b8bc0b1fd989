/*
 * A centered confirm dialog for receiving a prize: a message taken from a string resource, with
 * cancel and confirm buttons side by side below it. The caller stores the prize's source id and
 * receive type with setPrizeInfosId; confirming dismisses and hands those two values back through
 * the callback, while cancelling dismisses and calls onClickCancel.
 */
package com.dalvetor.project.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to confirm receiving a prize.
 */
public class ExchangePrizeDialog extends Dialog {

    private final TextView mMessage;
    private String mSrcId;
    private String mReceiveType;
    private IonSureClickPrizeCallback mCallback;

    public ExchangePrizeDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = DialogViews.column(context);
        mMessage = DialogViews.text(context, 15, DialogViews.TEXT_COLOR);
        LinearLayout buttons = DialogViews.row(context);
        TextView cancel = DialogViews.button(context, "取消", DialogViews.HINT_COLOR);
        TextView sure = DialogViews.button(context, "确定", DialogViews.ACCENT_COLOR);
        buttons.addView(cancel, DialogViews.weight());
        buttons.addView(sure, DialogViews.weight());
        root.addView(mMessage, DialogViews.matchWrap());
        root.addView(buttons, DialogViews.matchWrap());
        // Passes whatever setPrizeInfosId last stored, which is null if it was never called; both
        // buttons dismiss before calling back.
        sure.setOnClickListener(v -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onSureClickPrize(mSrcId, mReceiveType);
            }
        });
        cancel.setOnClickListener(v -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onClickCancel();
            }
        });
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogViews.center(this);
    }

    /**
     * Takes a string resource id, not text; TextView.setText(int) throws
     * Resources.NotFoundException for an id that doesn't exist.
     */
    public void setMessage(int messageRes) {
        mMessage.setText(messageRes);
    }

    /**
     * The values are read only when confirm is pressed, so they can be set before or after show.
     */
    public void setPrizeInfosId(String srcId, String receiveType) {
        mSrcId = srcId;
        mReceiveType = receiveType;
    }

    public void setOnClickPrizeCallback(IonSureClickPrizeCallback callback) {
        mCallback = callback;
    }

    public interface IonSureClickPrizeCallback {
        void onSureClickPrize(String srcId, String receiveType);

        void onClickCancel();
    }
}
