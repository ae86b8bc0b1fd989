/*
 * Runs a main-thread tick once per second that calls back into the owning PlayerView's
 * dispatchProgress, while mRunning is set.
 */
package com.dalvetor.project.widget.player;

import android.os.Handler;
import android.os.Looper;

/**
 * Drives a player's overlays: while the video plays it reports play and load progress to the
 * console once a second.
 */
public class MediaController {

    private static final long TICK = 1000L;

    private final PlayerView mPlayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;

    /**
     * Stops rescheduling once mRunning is cleared, even if one tick was already queued.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            mPlayer.dispatchProgress();
            mHandler.postDelayed(this, TICK);
        }
    };

    public MediaController(PlayerView player) {
        mPlayer = player;
    }

    public PlayerView getPlayer() {
        return mPlayer;
    }

    /**
     * Does nothing if already running, so repeated starts never queue a second tick chain. The
     * first tick fires at once.
     */
    public void startProgressUpdate() {
        if (!mRunning) {
            mRunning = true;
            mHandler.post(mTick);
        }
    }

    public void stopProgressUpdate() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public boolean isRunning() {
        return mRunning;
    }
}
