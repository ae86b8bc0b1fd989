/*
 * Bottom sheet that collects one line of text and hands it, trimmed, to a listener along with
 * whether confirm or cancel was tapped. Both buttons go through click, which reads the field,
 * dismisses the sheet and then calls back, so the listener decides what to do with an empty value.
 * No cancel listener is installed, so a back-key cancel closes the sheet without reporting
 * anything.
 */
package com.dalvetor.project.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet asking for a new nickname.
 */
public class ProfileActionSheetEditDialog extends Dialog {

    public enum ACTION {
        SURE, CANCEL
    }

    private final EditText mInput;
    private IonActionSheetClickListener mListener;

    public ProfileActionSheetEditDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = DialogViews.column(context);
        TextView title = DialogViews.text(context, 16, DialogViews.TEXT_COLOR);
        title.setText("修改昵称");
        mInput = DialogViews.edit(context, "请输入昵称", false);
        LinearLayout buttons = DialogViews.row(context);
        TextView cancel = DialogViews.button(context, "取消", DialogViews.HINT_COLOR);
        TextView sure = DialogViews.button(context, "确定", DialogViews.ACCENT_COLOR);
        buttons.addView(cancel, DialogViews.weight());
        buttons.addView(sure, DialogViews.weight());
        root.addView(title, DialogViews.matchWrap());
        root.addView(mInput, DialogViews.matchWrap());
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
        // Text is read before dismiss and trimmed, so "  Tom " arrives as "Tom" and
        // whitespace-only input as an empty string. CANCEL also carries whatever was typed.
        String text = mInput.getText() == null ? "" : mInput.getText().toString().trim();
        dismiss();
        if (mListener != null) {
            mListener.onClickListener(action, text, this);
        }
    }

    public void setSheetClickListener(IonActionSheetClickListener listener) {
        mListener = listener;
    }

    public interface IonActionSheetClickListener {
        void onClickListener(ACTION action, String nickname, ProfileActionSheetEditDialog dialog);
    }
}
