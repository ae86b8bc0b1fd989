/*
 * Bottom-anchored action sheet that offers publishing a tip-off with text or with video, plus a
 * cancel button, and reports the choice through OnClickCallBack. The constructor sets the window
 * animation, gravity, outside-touch cancel and owner activity. onCreate inflates the layout,
 * widens the window to the screen width and wires the buttons. Every button click dismisses the
 * dialog, after the matching callback for the two publish buttons.
 */
package com.dalvetor.project.news.tipoff;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.utils.common.DeviceUtil;

public class PublishTipOffDialog extends Dialog implements View.OnClickListener {

    private View mContentView;
    /**
     * Keeps onCreate from resizing the window again once it has been set to screen width.
     */
    private boolean mIsInitWidth;


    private Button mBtnCancel;
    private TextView publishWithVideo;
    private TextView publiseWithText;

    private OnClickCallBack mCallBack;


    public PublishTipOffDialog(Context context, OnClickCallBack callBack) {
        super(context, R.style.ActionSheetDialogStyle);
        mIsInitWidth = false;
        setDialogParams(context);
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is inflated once and then reused, so creating the dialog again keeps
        // the same views.
        if (mContentView == null) {
            mContentView = getLayoutInflater().inflate(R.layout.publish_dialog_layout, null);
        }
        setContentView(mContentView);
        if (!mIsInitWidth) {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window width is set to the device screen width so the sheet spans edge to edge.
            lp.width = DeviceUtil.getScreenWidth(getContext());
            dialogWindow.setAttributes(lp);
            mIsInitWidth = true;
        }

        publiseWithText = mContentView.findViewById(R.id.publish_with_text);
        mBtnCancel = mContentView.findViewById(R.id.publish_cancel);
        publishWithVideo = mContentView.findViewById(R.id.publish_with_video);

        registerListener();
    }

    @Override
    public void show() {
        // Any exception thrown while showing is swallowed, so the dialog stays hidden instead of
        // the exception reaching the caller.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        // As with show, an exception during dismiss is swallowed and the call returns normally.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    private void setDialogParams(Context context) {
        Window dialogWindow = getWindow();
        dialogWindow.setWindowAnimations(R.style.style_dialog_aniamtion);
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        // The owner activity is set only when the context is an Activity; other contexts still get
        // a working dialog.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    private void registerListener() {
        mBtnCancel.setOnClickListener(this);
        publiseWithText.setOnClickListener(this);
        publishWithVideo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The text button maps to publishWithImg, and cancel falls to the default branch.
        // mCallBack must be non-null for the two publish buttons.
        switch (v.getId()) {
            case R.id.publish_with_text:
                mCallBack.publishWithImg();
                break;
            case R.id.publish_with_video:
                mCallBack.publishWithVideo();
                break;

            default:
                break;
        }
        // Runs after every click, cancel included, so the sheet closes once any button is pressed.
        dismiss();

    }

    /**
     * Implemented by the caller; exactly one of these runs for each publish tap.
     */
    public interface OnClickCallBack {
        void publishWithImg();

        void publishWithVideo();
    }
}
