/*
 * Shows an AlertDialog with a confirm and a decline button. Each button passes this fragment to
 * the matching listener method, which then owns dismissing it; without a listener both buttons
 * only dismiss.
 */
package com.dalvetor.project.widget.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks the user to turn notifications on; "去开启" leads to the system settings (caller's job).
 */
public class NotificationsOpenTipDialog extends DialogFragment {

    public interface OnClickListener {
        void onCancel(DialogFragment dialog);

        void onYes(DialogFragment dialog);
    }

    /**
     * Set only through the constructor, so it is null after the system recreates the fragment with
     * the no-argument constructor.
     */
    private OnClickListener mListener;

    public NotificationsOpenTipDialog() {
    }

    public NotificationsOpenTipDialog(OnClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("开启通知")
                .setMessage("打开通知，第一时间获取新闻、直播和活动消息")
                .setPositiveButton("去开启", (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onYes(NotificationsOpenTipDialog.this);
                    } else {
                        dismiss();
                    }
                })
                .setNegativeButton("暂不", (dialog, which) -> {
                    // Only this button reports onCancel; closing the dialog by back press or an
                    // outside tap calls neither listener method.
                    if (mListener != null) {
                        mListener.onCancel(NotificationsOpenTipDialog.this);
                    } else {
                        dismiss();
                    }
                })
                .create();
    }
}
