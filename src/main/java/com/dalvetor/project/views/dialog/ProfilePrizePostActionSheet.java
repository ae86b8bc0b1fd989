/*
 * Bottom sheet that collects recipient name, phone, city and detailed address for a prize, and
 * returns them with the PrizeInfo set through setDatas. On confirm it stops and shows a short
 * toast while name, phone or detail is blank; city may be left empty. When a listener is set the
 * sheet does not dismiss itself: the listener gets the trimmed fields and the dialog, and the
 * sheet stays open until the listener closes it.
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
 * Bottom sheet asking for the postal address a prize is sent to.
 */
public class ProfilePrizePostActionSheet extends Dialog {

    public enum ACTION {
        SURE, CANCEL
    }

    private final EditText mName;
    private final EditText mPhone;
    private final EditText mCity;
    private final EditText mDetail;
    /**
     * Returned with every callback; null until setDatas is called.
     */
    private PrizeInfo mPrizeInfo;
    private IonPostPrizeActionSheetClickListener mListener;

    public ProfilePrizePostActionSheet(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = DialogViews.column(context);
        TextView title = DialogViews.text(context, 16, DialogViews.TEXT_COLOR);
        title.setText("填写收货信息");
        mName = DialogViews.edit(context, "收货人", false);
        mPhone = DialogViews.edit(context, "手机号码", true);
        mCity = DialogViews.edit(context, "所在城市", false);
        mDetail = DialogViews.edit(context, "详细地址", false);
        LinearLayout buttons = DialogViews.row(context);
        TextView cancel = DialogViews.button(context, "取消", DialogViews.HINT_COLOR);
        TextView sure = DialogViews.button(context, "确定", DialogViews.ACCENT_COLOR);
        buttons.addView(cancel, DialogViews.weight());
        buttons.addView(sure, DialogViews.weight());
        root.addView(title, DialogViews.matchWrap());
        root.addView(mName, DialogViews.matchWrap());
        root.addView(mPhone, DialogViews.matchWrap());
        root.addView(mCity, DialogViews.matchWrap());
        root.addView(mDetail, DialogViews.matchWrap());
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

    /**
     * Gives callers trimmed text and never null: "  12 " becomes "12", and an empty field becomes
     * "".
     */
    private static String text(EditText et) {
        return et.getText() == null ? "" : et.getText().toString().trim();
    }

    private void click(ACTION action) {
        // Only SURE is checked. Name "A", phone " " and detail "Room 3" fails because the phone
        // trims to empty, while CANCEL passes straight through with whatever was typed.
        if (action == ACTION.SURE && (text(mName).isEmpty() || text(mPhone).isEmpty() || text(mDetail).isEmpty())) {
            android.widget.Toast.makeText(getContext(), "请填写完整的收货信息", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        // With a listener set, both SURE and CANCEL leave the sheet open, so the listener decides
        // when it closes. Without one, either button simply dismisses it.
        if (mListener != null) {
            mListener.onPostPrizeActionListener(action, text(mName), text(mPhone), text(mCity), text(mDetail),
                    mPrizeInfo, this);
        } else {
            dismiss();
        }
    }

    public void setDatas(PrizeInfo prizeInfo) {
        mPrizeInfo = prizeInfo;
    }

    public void setSheetClickListener(IonPostPrizeActionSheetClickListener listener) {
        mListener = listener;
    }

    public interface IonPostPrizeActionSheetClickListener {
        void onPostPrizeActionListener(ACTION action, String name, String phone, String cityName, String detailArea,
                                       PrizeInfo prizeInfo, ProfilePrizePostActionSheet dialog);
    }
}
