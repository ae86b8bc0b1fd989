/*
 * Base activity for the app's screens: it colors the status bar, shows one reusable wait dialog
 * whose dismissal cancels network requests filed under mWaitTag, opens share and image preview
 * dialogs, and offers Back to the current fragment first. All loading methods share mWaitDialog
 * and mDialogTip, which are built on first use. The tagged overloads set mWaitTag and
 * dismissLoadingDialog clears it. A download-complete receiver is created by the first
 * registerDownloadReceiver call and unregistered in onDestroy.
 */
package com.dalvetor.project.ui;

import android.app.DownloadManager;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.jaeger.library.StatusBarUtil;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.main.AppManager;
import com.dalvetor.project.main.DownLoadCompleteReceiver;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.http.RequestManager;
import com.dalvetor.project.model.utils.common.NetUtil;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.ui.share.SharePanelFrag;
import com.dalvetor.project.ui.tools.PhotoPreviewDialog;

import java.util.List;

public class V2Activity extends AppCompatActivity {
    /**
     * Tag of the fragment that onBackPressed asks first; set through setCurrentTag.
     */
    protected String mCurrentFrag;
    /**
     * Request tag cancelled through RequestManager when the wait dialog is dismissed; null or
     * empty cancels nothing.
     */
    protected String mWaitTag;
    private AlertDialog mWaitDialog;
    private TextView mDialogTip;
    private SharePanelFrag sharePanelFrag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            StatusBarUtil.setColor(this,ContextCompat.getColor(this,R.color.black));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Keeps the support action bar title in step with the window title; without an action bar
        // only the window title changes.
        super.setTitle(title);
        if(getSupportActionBar() != null){
            getSupportActionBar().setTitle(title);
        }
    }

    public void setCurrentTag(String currentFrag) {
        mCurrentFrag = currentFrag;
    }

    public void showLoadingDialog(String text) {

        // The dialog is built once and reused, so each later call only changes the text, the
        // cancelable flag and visibility.
        if (mWaitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View layout = LayoutInflater.from(this).inflate(R.layout.view_load_dailog, null);


            builder.setView(layout);
            mDialogTip = layout.findViewById(R.id.text);
            mWaitDialog = builder.create();

            // Any dismissal, including Back while the dialog is cancelable, cancels the pending
            // requests under whatever mWaitTag holds at that moment.
            mWaitDialog.setOnDismissListener(dialog -> {
                if (!TextUtils.isEmpty(mWaitTag)) {
                    RequestManager.cancelAll(mWaitTag);

                }
            });
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
        // Reset on every call because showResidentLoadingDialog may have left the shared dialog
        // non-cancelable.
        mWaitDialog.setCancelable(true);
        // Null or empty text falls back to the common wait string.
        if (TextUtils.isEmpty(text)) {
            mDialogTip.setText(R.string.common_wait);
        } else {
            mDialogTip.setText(text);
        }
        // A call while the dialog is already shown only swaps the text, so repeated calls never
        // stack dialogs.
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }

    }
    public void showResidentLoadingDialog(String text) {
        // Builds the same dialog as showLoadingDialog when none exists yet, so either method may
        // be called first.
        if (mWaitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            View layout = LayoutInflater.from(this).inflate(R.layout.view_load_dailog, null);


            builder.setView(layout);
            mDialogTip = layout.findViewById(R.id.text);
            mWaitDialog = builder.create();

            mWaitDialog.setOnDismissListener(dialog -> {
                if (!TextUtils.isEmpty(mWaitTag)) {
                    RequestManager.cancelAll(mWaitTag);

                }
            });
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
        // Back cannot close the resident dialog. showLoadingDialog makes the shared dialog
        // cancelable again for later calls.
        mWaitDialog.setCancelable(false);
        if (TextUtils.isEmpty(text)) {
            mDialogTip.setText(R.string.common_wait);
        } else {
            mDialogTip.setText(text);
        }
        if (!mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }


    public void showShareDialog(ShareInfo shareInfo, CustomPlatformActionListener c){
            // One share panel is kept per activity and refilled on each call.
            if(sharePanelFrag==null){
                sharePanelFrag = SharePanelFrag.Companion.newInstance();
            }
        // Expects a non-null description; an empty one is replaced with a fixed default before the
        // panel reads it.
        if(shareInfo.getDescription().isEmpty()){
            shareInfo.setDescription("示例电视，我的湾区生活通");
        }
        sharePanelFrag.setShareInfo(shareInfo);
        sharePanelFrag.setShareCallback(c);
        sharePanelFrag.show(getSupportFragmentManager(),SharePanelFrag.class.getSimpleName());
    }

    @Override
    public void onBackPressed() {
        // The fragment under mCurrentFrag gets Back first; if it is a BaseFragment and onPressBack
        // returns true, the activity does nothing more.
        if (!TextUtils.isEmpty(mCurrentFrag)) {
            Fragment f = getSupportFragmentManager().findFragmentByTag(mCurrentFrag);
            if (f != null && f instanceof BaseFragment) {
                if (((BaseFragment) f).onPressBack()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    public void checkNetWork() {
        if (!NetUtil.isConnected(this)) {
            long now = System.currentTimeMillis();
            // AppManager.lastCheckTime is static and shared by all activities, so the offline
            // toast appears at most once per 2000 ms app-wide: a check at 10000 ms shows it, one
            // at 11500 ms shows nothing, one at 12100 ms shows it again.
            if (now - AppManager.lastCheckTime > 2000) {
                AppManager.lastCheckTime = now;
                Toast.makeText(this, R.string.network_error_tip, Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    public void showLoadingDialog(int id) {
        showLoadingDialog(getString(id));
    }

    /**
     * The tag is stored before showing so that dismissing this dialog cancels requests under this
     * tag.
     */
    public void showNetLoadingDialog(String text, String tag) {
        this.mWaitTag = tag;
        showLoadingDialog(text);
    }

    public void showResidentLoadingDialog(String text, String tag) {
        this.mWaitTag = tag;
        showResidentLoadingDialog(text);
    }

    public void dismissLoadingDialog() {
        // Any exception from dismiss, for example when the window is already gone, is swallowed so
        // the tag is still cleared.
        try {
            if (mWaitDialog != null) {
                mWaitDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // Cleared so a later showLoadingDialog, which leaves the tag untouched, does not cancel
        // requests under the old tag.
        mWaitTag = null;
    }

    @Override
    public Resources getResources() {
        Resources result = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        result.updateConfiguration(config, result.getDisplayMetrics());
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the wait dialog so it does not outlive the activity window.
        dismissLoadingDialog();
        if (mDownloadReceiver != null) {
            unregisterReceiver(mDownloadReceiver);
        }
    }

    private DownLoadCompleteReceiver mDownloadReceiver;

    public void registerDownloadReceiver(long id) {
        // Only one receiver is registered per activity; later download ids are added to it instead
        // of registering again.
        if (mDownloadReceiver != null) {
            mDownloadReceiver.addNoticeId(id);
        } else {
            mDownloadReceiver = new DownLoadCompleteReceiver(id);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(mDownloadReceiver, intentFilter);
        }
    }

    public void previewImages(List<String> imageList, int index) {

        PhotoPreviewDialog dialog;
        // A preview dialog already held by the fragment manager under its class name is reused
        // instead of a second one being added.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(PhotoPreviewDialog
                .class
                .getName());
        if (fragment instanceof PhotoPreviewDialog) {
            dialog = (PhotoPreviewDialog) fragment;
        } else {
            dialog = new PhotoPreviewDialog();
        }
        dialog.setDate(imageList, index);

        // Shown only when not already added, so a call while it is open just updates the images
        // and start position.
        if (!dialog.isAdded()) {
            dialog.show(getSupportFragmentManager(), PhotoPreviewDialog.class.getName());
        }
    }

}
