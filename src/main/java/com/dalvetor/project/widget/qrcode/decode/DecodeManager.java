/*
 * Stateless helper that builds the scanner's AlertDialogs; each method shows nothing when given a
 * null context. The unreadable-code dialog cannot be cancelled, and its OK button dismisses it and
 * then calls the optional refresh listener so the caller can restart scanning. The result dialog
 * is also non-cancelable, so its button and the caller's listener decide what happens next.
 */
package com.dalvetor.project.widget.qrcode.decode;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * The scanner's dialogs: unreadable code, no camera, and a plain-text result.
 */
public class DecodeManager {

    /**
     * Callback the unreadable-code dialog runs after the user confirms.
     */
    public interface OnRefreshCameraListener {
        void refresh();
    }

    public DecodeManager() {
    }

    public void showCouldNotReadQrCodeFromScanner(Context context, final OnRefreshCameraListener listener) {
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("无法识别该二维码，请重新扫描")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The listener is optional; without it the dialog just closes.
                        if (listener != null) {
                            listener.refresh();
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    /** Shown when the camera cannot be used: permission refused or no camera on the device. */
    public void showPermissionDeniedDialog(Context context) {
        // Unlike the other two dialogs, this one can be dismissed with back or an outside touch.
        if (context == null) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("无法使用摄像头：设备没有可用的摄像头，或未授予相机权限")
                .setPositiveButton("知道了", null)
                .show();
    }

    public void showResultDialog(Activity activity, String result, DialogInterface.OnClickListener listener) {
        // Also skips a finishing activity, because showing a dialog on a window that is going away
        // can fail.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("扫描结果")
                .setMessage(result)
                .setPositiveButton("确定", listener)
                .setCancelable(false)
                .show();
    }
}
