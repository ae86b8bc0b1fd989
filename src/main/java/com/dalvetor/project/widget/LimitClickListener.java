/*
 * Click listener that forwards a click to onLimitClick only when at least MIN_INTERVAL ms have
 * passed since the last forwarded one, timed with elapsedRealtime.
 */
package com.dalvetor.project.widget;

import android.view.View;

/**
 * A click listener that ignores repeated clicks within {@link #MIN_INTERVAL} ms.
 */
public abstract class LimitClickListener implements View.OnClickListener {

    public static final long MIN_INTERVAL = 800L;

    private long mLastClick;

    @Override
    public void onClick(View v) {
        long now = android.os.SystemClock.elapsedRealtime();
        // Zero means nothing has been forwarded yet. Dropped clicks do not reset the window:
        // clicks at 0, 500 and 900 ms forward the first and the third.
        if (mLastClick != 0 && now - mLastClick < MIN_INTERVAL) {
            return;
        }
        mLastClick = now;
        onLimitClick(v);
    }

    public abstract void onLimitClick(View v);
}
