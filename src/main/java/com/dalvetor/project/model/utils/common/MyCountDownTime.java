/*
 * Builds a new Android CountDownTimer from the stored duration and interval on each start, and
 * forwards its ticks and finish to the listener. Calling start again cancels the running timer
 * first, so only one countdown is live per instance; cancel may be called at any time, including
 * before start.
 */
package com.dalvetor.project.model.utils.common;

import android.os.CountDownTimer;

/**
 * A CountDownTimer reporting to a listener.
 */
public class MyCountDownTime {

    private final long mMillisInFuture;
    private final long mInterval;
    private CountDownTimer mTimer;
    private OnCountDownTimeListener mListener;

    public MyCountDownTime(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mInterval = countDownInterval;
    }

    public void setCountDownTimeListener(OnCountDownTimeListener listener) {
        mListener = listener;
    }

    public void start() {
        cancel();
        // A negative duration is clamped to 0, so the timer finishes right away.
        mTimer = new CountDownTimer(Math.max(0, mMillisInFuture), mInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The listener field is read at each callback, so replacing or clearing it
                // mid-countdown takes effect from the next tick.
                if (mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    public void cancel() {
        if (mTimer != null) {
            mTimer.cancel();
            // Clearing the reference records that no timer is live, so a repeated cancel does
            // nothing.
            mTimer = null;
        }
    }

    public interface OnCountDownTimeListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
