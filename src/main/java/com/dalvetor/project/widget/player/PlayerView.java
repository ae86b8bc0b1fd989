/*
 * Builds a video player around the framework VideoView, with a loading cover just above the video
 * and an optional console above that. It routes MediaPlayer callbacks to these overlays. Prepare
 * hides the cover, applies mute and any pending seek, and starts the MediaController, whose
 * one-second ticks come back to dispatchProgress. Buffering info toggles the cover, and completion
 * or error stops the ticks and drops keep-screen-on. The flags mComplete, mStopped and
 * mActionShown decide whether start() resumes, reloads the url or does nothing. Full screen moves
 * this view into the activity's content frame and later back to its saved parent, index and layout
 * params. MediaPlayer works in milliseconds, while this class's public times are whole seconds.
 */
package com.dalvetor.project.widget.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * The app's video player: a framework VideoView with a loading cover, an optional control console
 * and an optional info overlay. Times given to and taken from callers are in seconds.
 */
public class PlayerView extends FrameLayout {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_FULL_SCREEN = 1;

    protected final VideoView mVideoView;
    protected final MediaController mController;
    protected MediaConsoleView mConsole;
    protected MediaInfoView mInfoView;
    protected PlayLoadingLayout mLoadingView;
    protected String mUrl;
    protected String mDefinition;
    /**
     * Kept from onPrepared because VideoView has no volume call. Cleared on release.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Guards seeks, durations and progress, which need a prepared player.
     */
    private boolean mPrepared;
    private boolean mComplete;
    private boolean mMute;
    /**
     * Set by errors and releasePlayer. While set, start() reloads mUrl instead of resuming.
     */
    private boolean mStopped;
    /**
     * Set by showAction. start() does nothing until playUrl clears it.
     */
    private boolean mActionShown;
    /**
     * Seek target in seconds, applied in onPrepared when above 0.
     */
    private int mPendingSeek;
    private int mCurrentMode = MODE_NORMAL;
    /**
     * Position in the view tree before full screen, restored when leaving it.
     */
    private ViewGroup mNormalParent;
    private int mNormalIndex;
    private ViewGroup.LayoutParams mNormalParams;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mController = new MediaController(this);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Mute set before prepare is applied here, once the MediaPlayer exists.
                mMediaPlayer = mp;
                mPrepared = true;
                applyVolume();
                // seekTo checks mPrepared, so this must come after the flag is set above.
                if (mPendingSeek > 0) {
                    seekTo(mPendingSeek);
                    mPendingSeek = 0;
                }
                if (mLoadingView != null) {
                    mLoadingView.hide();
                }
                if (mConsole != null) {
                    mConsole.onPrepared();
                }
                if (mInfoView != null) {
                    mInfoView.onPrepared();
                }
                mController.startProgressUpdate();
            }
        });
        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    if (mInfoView != null) {
                        mInfoView.onReceiveFirstFrame();
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (mLoadingView != null) {
                        mLoadingView.showLoading();
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    if (mLoadingView != null) {
                        mLoadingView.hide();
                    }
                }
                // Reports the info as not consumed.
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mComplete = true;
                mController.stopProgressUpdate();
                // A last progress push after the ticks stop, so the console shows the final
                // position.
                dispatchProgress();
                setKeepScreenOn(false);
                if (mConsole != null) {
                    mConsole.onComplete();
                }
                if (mInfoView != null) {
                    mInfoView.onComplete();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Clearing mPrepared and setting mStopped makes the next start() reload the url.
                mPrepared = false;
                mStopped = true;
                mController.stopProgressUpdate();
                setKeepScreenOn(false);
                String msg = "视频加载失败，请稍后重试";
                if (mLoadingView != null) {
                    mLoadingView.showError(what, msg);
                }
                if (mConsole != null) {
                    mConsole.showError(what, msg);
                }
                // Returning true marks the error as handled, so VideoView does not show its own
                // error dialog.
                return true;
            }
        });
    }

    // ---- playback ----

    public void play(String url) {
        playUrl(url);
    }

    public void playUrl(String url) {
        // An empty url is ignored and the current state is kept.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mUrl = url;
        // Clears every state flag from the previous url, including an unapplied seek.
        mComplete = false;
        mStopped = false;
        mActionShown = false;
        mPendingSeek = 0;
        mPrepared = false;
        if (mLoadingView != null) {
            mLoadingView.showLoading();
        }
        mVideoView.setVideoPath(url);
        // Called before preparation; VideoView starts playing once the new path is prepared.
        mVideoView.start();
        setKeepScreenOn(true);
        if (mConsole != null) {
            mConsole.onBegin();
        }
    }

    public void start() {
        // Does nothing with no url yet, or while an action message is shown.
        if (TextUtils.isEmpty(mUrl) || mActionShown) {
            return;
        }
        // A finished or stopped player can't resume, so the url is loaded again from the start.
        if (mComplete || mStopped) {
            playUrl(mUrl);
            return;
        }
        mVideoView.start();
        setKeepScreenOn(true);
        // Before preparation, onPrepared starts the ticks instead.
        if (mPrepared) {
            mController.startProgressUpdate();
        }
        if (mConsole != null) {
            mConsole.onBegin();
        }
    }

    public void resume() {
        if (!isPlaying()) {
            start();
        }
    }

    public void pause() {
        mVideoView.pause();
        mController.stopProgressUpdate();
        setKeepScreenOn(false);
        if (mConsole != null) {
            mConsole.onPause();
        }
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public boolean canPause() {
        return mVideoView.isPlaying() && mVideoView.canPause();
    }

    /** Seeks to {@code seconds} from the start. */
    public void seekTo(int seconds) {
        if (mPrepared) {
            // Seconds to milliseconds: 12 becomes 12000. Negative values become 0. Before
            // preparation the call is ignored.
            mVideoView.seekTo(Math.max(0, seconds) * 1000);
            // A seek after completion makes the video resumable again.
            mComplete = false;
        }
    }

    /** Duration in seconds, 0 before the video is prepared. */
    public int getDuration() {
        // Integer division drops the fraction: 95400 ms gives 95.
        return mPrepared ? Math.max(0, mVideoView.getDuration() / 1000) : 0;
    }

    /** The current position in seconds. */
    public int getNowDate() {
        return mPrepared ? Math.max(0, mVideoView.getCurrentPosition() / 1000) : 0;
    }

    public String getUrl() {
        return mUrl;
    }

    public boolean getComplete() {
        return mComplete;
    }

    /** Switches definition: the same stream restarts at its position when a definition url is given. */
    public void checkDefinition(String definition) {
        // Empty or repeated values are ignored. Values without "://" are only recorded and don't
        // restart anything.
        if (TextUtils.isEmpty(definition) || definition.equals(mDefinition)) {
            return;
        }
        mDefinition = definition;
        if (definition.contains("://")) {
            // Read before playUrl, which clears mPrepared and would make getNowDate return 0.
            int position = getNowDate();
            playUrl(definition);
            if (position > 0) {
                // After 500 ms it seeks directly if the new stream is prepared. Otherwise it
                // stores the position for onPrepared to apply.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPrepared) {
                            seekTo(position);
                        } else {
                            mPendingSeek = position;
                        }
                    }
                }, 500);
            }
        }
    }

    /** Stops playback and frees the decoder; the last url is kept for a retry. */
    public void releasePlayer() {
        // mUrl stays, and mStopped makes the next start() load it again.
        mController.stopProgressUpdate();
        mVideoView.stopPlayback();
        mMediaPlayer = null;
        mPrepared = false;
        mStopped = true;
        setKeepScreenOn(false);
    }

    public void release() {
        releasePlayer();
        if (mConsole != null) {
            mConsole.release();
        }
    }

    /** Releases the player and detaches it from VideoViewManager. */
    public void unBindPlayer() {
        // Leaves full screen first, so the view returns to its normal parent before release.
        exitFullScreen();
        release();
        VideoViewManager manager = VideoViewManager.instance();
        // Clears the manager's current player only if it still points at this view.
        if (manager.getCurrentVideoPlayer() == this) {
            manager.setCurrentVideoPlayer(null);
        }
    }

    // ---- sound ----

    public void setMute(boolean mute) {
        mMute = mute;
        applyVolume();
    }

    public boolean isMute() {
        return mMute;
    }

    /**
     * Before preparation or after release there is no MediaPlayer, so the value is only stored
     * until onPrepared.
     */
    private void applyVolume() {
        if (mMediaPlayer != null) {
            try {
                float v = mMute ? 0f : 1f;
                mMediaPlayer.setVolume(v, v);
            } catch (IllegalStateException ignored) {
                // The player was released meanwhile.
            }
        }
    }

    // ---- overlays ----

    public void setLoadingView(PlayLoadingLayout loadingView) {
        // The old cover is removed from this view before it is replaced.
        if (mLoadingView != null) {
            removeView(mLoadingView);
        }
        mLoadingView = loadingView;
        if (loadingView != null) {
            if (loadingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
            // Placed right above the video view and so under any console, which is added later on
            // top.
            addView(loadingView, indexOfChild(mVideoView) + 1,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void addConsoleView(MediaConsoleView console) {
        // Setting the same console again is a no-op, so it isn't released and re-added.
        if (mConsole == console) {
            return;
        }
        if (mConsole instanceof View) {
            removeView((View) mConsole);
        }
        if (mConsole != null) {
            // The outgoing console is released before the new one takes its place.
            mConsole.release();
        }
        mConsole = console;
        if (console == null) {
            return;
        }
        if (console instanceof View) {
            View view = (View) console;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Wires the console to this player and the shared controller, and syncs it to the current
        // screen mode.
        console.setPlayerView(this);
        console.setMediaController(mController);
        console.updateScreenMode(mCurrentMode);
    }

    public MediaConsoleView getConsole() {
        return mConsole;
    }

    /**
     * The info view is only shown or hidden here. It is not added as a child.
     */
    public void setInfoView(MediaInfoView infoView, boolean show) {
        mInfoView = infoView;
        if (infoView != null) {
            if (show) {
                infoView.show();
            } else {
                infoView.hint();
            }
        }
    }

    /**
     * Shows a message with one action over the player (e.g. a closed live line with "retry");
     * start() then waits for the next play.
     */
    public void showAction(String msg, String action, View.OnClickListener listener) {
        // Blocks start() until the next playUrl. A cover is created if none was set.
        mActionShown = true;
        if (mLoadingView == null) {
            setLoadingView(new PlayLoadingLayout(getContext()));
        }
        mLoadingView.showAction(msg, action, listener);
    }

    /** Progress callback of the MediaController. */
    void dispatchProgress() {
        // Ticks can outlive preparation through a queued callback; this check keeps them from
        // touching an unprepared VideoView.
        if (!mPrepared) {
            return;
        }
        int durationMs = Math.max(0, mVideoView.getDuration());
        int positionMs = Math.max(0, mVideoView.getCurrentPosition());
        if (mConsole != null) {
            mConsole.showPlayProgress(positionMs / 1000, durationMs / 1000);
            // Converts buffer percent to milliseconds: 40% of 120000 ms gives 48000.
            mConsole.showLoadProgress(mVideoView.getBufferPercentage() * durationMs / 100);
        }
    }

    // ---- full screen ----

    public int getmCurrentMode() {
        return mCurrentMode;
    }

    public boolean isFullScreenModel() {
        return mCurrentMode == MODE_FULL_SCREEN;
    }

    public void toggleFullScreen() {
        // Without an Activity behind the context there is no window to change, so nothing happens.
        Activity activity = scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        if (mCurrentMode == MODE_NORMAL) {
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Needs both the content frame and a ViewGroup parent to move the view.
            if (content == null || !(getParent() instanceof ViewGroup)) {
                return;
            }
            // Saves parent, index and layout params before detaching, so the normal mode can
            // restore them.
            mNormalParent = (ViewGroup) getParent();
            mNormalIndex = mNormalParent.indexOfChild(this);
            mNormalParams = getLayoutParams();
            mNormalParent.removeView(this);
            content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mCurrentMode = MODE_FULL_SCREEN;
            // The orientation is only forced when the activity isn't already requesting landscape.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        } else {
            // Detaches from the content frame before going back to the saved parent.
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            if (mNormalParent != null) {
                // The index is clamped in case the parent lost children while in full screen.
                int index = Math.min(mNormalIndex, mNormalParent.getChildCount());
                if (mNormalParams != null) {
                    mNormalParent.addView(this, index, mNormalParams);
                } else {
                    mNormalParent.addView(this, index);
                }
            }
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mCurrentMode = MODE_NORMAL;
            // Leaving full screen always requests portrait.
            if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        // The console is told the new mode after each switch.
        if (mConsole != null) {
            mConsole.updateScreenMode(mCurrentMode);
        }
    }

    public void exitFullScreen() {
        if (mCurrentMode == MODE_FULL_SCREEN) {
            toggleFullScreen();
        }
    }

    /** Leaves full screen on back; true when the back press was used. */
    public boolean onBackPressed() {
        if (mCurrentMode == MODE_FULL_SCREEN) {
            toggleFullScreen();
            return true;
        }
        return false;
    }

    protected static Activity scanForActivity(Context context) {
        Context c = context;
        // Unwraps ContextWrappers until it finds an Activity; returns null if the chain ends
        // without one.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops progress ticks while detached, since the console is off screen.
        mController.stopProgressUpdate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticks restart on reattach only while the video is prepared and actually playing.
        if (mPrepared && isPlaying()) {
            mController.startProgressUpdate();
        }
    }
}
