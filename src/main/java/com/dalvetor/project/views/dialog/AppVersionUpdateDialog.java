/*
 * Offers a new version with a title, a description, a progress bar that starts hidden and two
 * buttons, and back presses or outside touches can't close it. setVersionInfos fills the texts and
 * the force flag, and setOnCallback registers the listener. Update disables its button, shows the
 * bar at 0 and asks the callback to start downloading; callers then report progress through
 * updateProgress. The other button dismisses and passes the force flag to the callback.
 */
package com.dalvetor.project.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvetor.project.model.domain.VersionInfo;

/**
 * Offers a new app version: update now (then shows the download progress) or later. A forced
 * update cannot be put off and cancels the app instead.
 */
public class AppVersionUpdateDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mDescription;
    private final ProgressBar mProgress;
    private final TextView mUpdate;
    private final TextView mCancel;
    private VersionInfo mVersionInfo;
    private boolean mForce;
    private IonStartDownloadCallback mCallback;

    public AppVersionUpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Not cancelable, so the cancel button here is the only control in the dialog that calls
        // dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LinearLayout root = DialogViews.column(context);
        mTitle = DialogViews.text(context, 16, DialogViews.TEXT_COLOR);
        root.addView(mTitle, DialogViews.matchWrap());
        mDescription = DialogViews.text(context, 14, DialogViews.TEXT_COLOR);
        root.addView(mDescription, DialogViews.matchWrap());
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        mProgress.setVisibility(View.GONE);
        root.addView(mProgress, DialogViews.matchWrap());
        LinearLayout buttons = DialogViews.row(context);
        mCancel = DialogViews.button(context, "以后再说", DialogViews.HINT_COLOR);
        mUpdate = DialogViews.button(context, "立即更新", DialogViews.ACCENT_COLOR);
        buttons.addView(mCancel, DialogViews.weight());
        buttons.addView(mUpdate, DialogViews.weight());
        root.addView(buttons, DialogViews.matchWrap());
        // Disabling the button stops a second tap from starting another download; only a negative
        // value passed to updateProgress enables it again.
        mUpdate.setOnClickListener(v -> {
            mUpdate.setEnabled(false);
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setProgress(0);
            if (mCallback != null) {
                mCallback.onStartDownload(mVersionInfo);
            }
        });
        // The dialog closes before the callback, which gets mForce so it can tell putting the
        // update off apart from quitting.
        mCancel.setOnClickListener(v -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onCancelDownload(mForce);
            }
        });
        setContentView(root);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogViews.center(this);
    }

    public void setOnCallback(IonStartDownloadCallback callback) {
        mCallback = callback;
    }

    public void setVersionInfos(VersionInfo info, boolean isForce) {
        mVersionInfo = info;
        mForce = isForce;
        // A null info or a null version name leaves just the title prefix; a null info also clears
        // the description.
        String name = info == null || info.getVername() == null ? "" : String.valueOf(info.getVername());
        mTitle.setText("发现新版本 " + name);
        mDescription.setText(info == null ? null : info.getDescription());
        // A forced update relabels the cancel button as quitting the app, and the callback still
        // gets the flag.
        mCancel.setText(isForce ? "退出应用" : "以后再说");
    }

    /**
     * Download progress 0..100; -1 means the download failed (the update may be retried).
     */
    public void updateProgress(int progress) {
        // Any negative value counts as failure: the bar hides and the update button is enabled and
        // relabeled, and since it keeps its click listener, the next tap starts again from 0.
        if (progress < 0) {
            mProgress.setVisibility(View.GONE);
            mUpdate.setEnabled(true);
            mUpdate.setText("重新下载");
            return;
        }
        mProgress.setVisibility(View.VISIBLE);
        // Values above 100 are clamped; at 100 or more the button text shows completion, and its
        // enabled state is left as it was.
        mProgress.setProgress(Math.min(progress, 100));
        if (progress >= 100) {
            mUpdate.setText("下载完成");
        }
    }

    /**
     * onStartDownload receives the VersionInfo that was last set, which is null if setVersionInfos
     * was never called.
     */
    public interface IonStartDownloadCallback {
        void onStartDownload(VersionInfo info);

        void onCancelDownload(boolean isForce);
    }
}
