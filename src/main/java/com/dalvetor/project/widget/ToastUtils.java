/*
 * Static helper that shows a short toast centred on screen, posting it to the main looper when
 * called from another thread, so it can be called from any thread.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toasts for task results (coins gained, missing client apps), shown centred on the screen.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void showTaskToast(final Context context, final String msg) {
        // A null context or empty message shows nothing.
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // The application context keeps the toast from holding an activity that may finish
                // while the toast is still up.
                Toast toast = Toast.makeText(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is queued and
        // appears once the main looper runs it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
