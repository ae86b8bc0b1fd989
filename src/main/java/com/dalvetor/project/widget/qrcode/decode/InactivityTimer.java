/*
 * Finishes the given activity after 300,000 ms (5*60*1000) on the main thread unless the countdown
 * is restarted. The constructor starts the countdown, each onActivity call restarts it, and
 * shutdown cancels it.
 */
package com.dalvetor.project.widget.qrcode.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scan screen after five minutes without a scan, to save battery.
 */
public class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity mActivity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFinish = new Runnable() {
        @Override
        public void run() {
            // Skips the finish call when the activity is already finishing.
            if (!mActivity.isFinishing()) {
                mActivity.finish();
            }
        }
    };

    public InactivityTimer(Activity activity) {
        mActivity = activity;
        onActivity();
    }

    public void onActivity() {
        // Removing first keeps at most one finish pending, so each call pushes the deadline five
        // minutes from now.
        mHandler.removeCallbacks(mFinish);
        if (mActivity != null) {
            mHandler.postDelayed(mFinish, INACTIVITY_DELAY_MS);
        }
    }

    public void shutdown() {
        // The pending runnable keeps a reference to the activity until it runs, so this is called
        // when the screen goes away.
        mHandler.removeCallbacks(mFinish);
    }
}
