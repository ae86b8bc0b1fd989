/*
 * Every show call cancels the toast held in the static slot, then makes and shows the new one and
 * keeps it there, so a new message replaces the one on screen instead of queueing behind it.
 */
package com.dalvetor.project.model.utils.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts of the comment dialogs and web views; only one is shown at a time.
 */
public class ToastUtil {

    private static Toast sToast;

    private static void show(Context context, CharSequence text, int duration) {
        // A null context or empty text shows nothing and leaves the current toast in place.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        cancelAllToast();
        // The application context keeps the static field from holding on to an activity.
        sToast = Toast.makeText(context.getApplicationContext(), text, duration);
        sToast.show();
    }

    public static void showInfoToast(Context context, int resId) {
        if (context != null) {
            show(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }

    public static void showInfoToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showAlertToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showConfirmToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void cancelAllToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
