/*
 * Bottom sheet that shows a tip, takes a typed code, and returns it to a listener with the
 * PrizeInfo the sheet was prepared for. Callers fill it through setDatas before showing it. That
 * sets the tip, stores the prize and clears any earlier code. click then trims the code, dismisses
 * the sheet and passes the action, code and prize to the listener. Nothing is validated here, so
 * an empty code reaches the listener on SURE.
 */
package com.dalvetor.project.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvetor.project.model.domain.exchange.PrizeInfo;

/**
 * Bottom sheet asking for the code that receives a prize on the spot.
 */
public class ProfileGetCodeSheetCode extends Dialog {

    public enum ACTION {
        SURE, CANCEL
    }

    private final TextView mTip;
    private final EditText mCode;
    /**
     * The prize passed to setDatas, returned unchanged with every click; null until setDatas is
     * called.
     */
    private PrizeInfo mPrizeInfo;
    private IonActionSheetClickListener mListener;

    public ProfileGetCodeSheetCode(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = DialogViews.column(context);
        mTip = DialogViews.text(context, 14, DialogViews.TEXT_COLOR);
        mCode = DialogViews.edit(context, "请输入领奖码", false);
        LinearLayout buttons = DialogViews.row(context);
        TextView cancel = DialogViews.button(context, "取消", DialogViews.HINT_COLOR);
        TextView sure = DialogViews.button(context, "确定", DialogViews.ACCENT_COLOR);
        buttons.addView(cancel, DialogViews.weight());
        buttons.addView(sure, DialogViews.weight());
        root.addView(mTip, DialogViews.matchWrap());
        root.addView(mCode, DialogViews.matchWrap());
        root.addView(buttons, DialogViews.matchWrap());
        sure.setOnClickListener(v -> click(ACTION.SURE));
        cancel.setOnClickListener(v -> click(ACTION.CANCEL));
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogViews.bottom(this);
    }

    private void click(ACTION action) {
        // Trimmed before the sheet closes: " 8A3F " is sent as "8A3F", and a blank field is sent
        // as "".
        String code = mCode.getText() == null ? "" : mCode.getText().toString().trim();
        dismiss();
        if (mListener != null) {
            mListener.onActionSheetClick(action, code, mPrizeInfo, this);
        }
    }

    public void setDatas(String tip, PrizeInfo prizeInfo) {
        mTip.setText(tip);
        mPrizeInfo = prizeInfo;
        // Clearing the field keeps a code typed for an earlier prize from going out with this one
        // when the same dialog instance is shown again.
        mCode.setText("");
    }

    public void setSheetClickListener(IonActionSheetClickListener listener) {
        mListener = listener;
    }

    public interface IonActionSheetClickListener {
        void onActionSheetClick(ACTION action, String code, PrizeInfo prizeInfo, ProfileGetCodeSheetCode dialog);
    }
}
