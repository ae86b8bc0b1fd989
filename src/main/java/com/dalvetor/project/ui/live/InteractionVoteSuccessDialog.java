/*
 * Modal dialog that shows a title and a description with cancel and OK buttons, each forwarding to
 * a listener the caller sets. Back dismisses it, but a touch outside does not.
 */
package com.dalvetor.project.ui.live;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.project.R;

public class InteractionVoteSuccessDialog extends Dialog {
    TextView mTitle, mDescription;

    private View.OnClickListener mOnCancelClickListener;
    private View.OnClickListener mOnOkClickListener;

    public InteractionVoteSuccessDialog(Context context, CharSequence title, CharSequence des) {
        super(context, R.style.grade_dialog);
        setContentView(R.layout.dialog_interaction_vote_success);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        mTitle = findViewById(R.id.title);
        mDescription = findViewById(R.id.description);

        // Both buttons go through onClick, which never dismisses the dialog itself; the caller's
        // listeners must do that if needed.
        findViewById(R.id.cancel).setOnClickListener((v)-> InteractionVoteSuccessDialog.this.onClick(v));
        findViewById(R.id.ok).setOnClickListener((v)-> InteractionVoteSuccessDialog.this.onClick(v));
        mTitle.setText(title);
        mDescription.setText(des);

    }

    private void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            if (mOnCancelClickListener != null) {
                mOnCancelClickListener.onClick(v);
            }
        } else if (id == R.id.ok) {
            if (mOnOkClickListener != null) {
                mOnOkClickListener.onClick(v);
            }
        }
    }

    /**
     * Either listener may stay null, and the matching button then does nothing.
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        mOnCancelClickListener = listener;
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        mOnOkClickListener = listener;
    }
}
