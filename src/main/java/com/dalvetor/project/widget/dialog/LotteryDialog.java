/*
 * Shows an AlertDialog with a view button and a close button. The view button passes this fragment
 * to the listener, which must then dismiss it; without a listener the button just dismisses the
 * dialog.
 */
package com.dalvetor.project.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells the live room that a lottery has been drawn; "查看" leads to the prize tab.
 */
public class LotteryDialog extends DialogFragment {

    public interface LotteryDialogListener {
        void onLookButtonClick(DialogFragment fragment);
    }

    /**
     * Set only through the constructor; a fragment the system recreates goes through the
     * no-argument constructor, so after recreation this is null and the view button only
     * dismisses.
     */
    private LotteryDialogListener mListener;

    /**
     * Needed by FragmentManager to recreate the fragment.
     */
    public LotteryDialog() {
    }

    public LotteryDialog(LotteryDialogListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("开奖啦")
                .setMessage("本场抽奖已开奖，快去看看中奖名单吧")
                .setPositiveButton("查看", (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onLookButtonClick(LotteryDialog.this);
                    } else {
                        dismiss();
                    }
                })
                .setNegativeButton("关闭", (dialog, which) -> dismiss())
                .create();
    }
}
