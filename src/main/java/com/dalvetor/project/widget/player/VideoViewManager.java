package com.dalvetor.project.widget.player;

/**
 * Keeps the one player that may play at a time and the app-wide mute choice.
 */
public class VideoViewManager {

    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private PlayerView mCurrentVideoPlayer;
    private boolean mMute;

    private VideoViewManager() {
    }

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public PlayerView getCurrentVideoPlayer() {
        return mCurrentVideoPlayer;
    }

    /** Makes {@code player} the current one; a different previous player is paused. */
    public void setCurrentVideoPlayer(PlayerView player) {
        if (mCurrentVideoPlayer != null && mCurrentVideoPlayer != player) {
            mCurrentVideoPlayer.pause();
        }
        mCurrentVideoPlayer = player;
    }

    public void releaseVideoPlayer() {
        if (mCurrentVideoPlayer != null) {
            mCurrentVideoPlayer.release();
            mCurrentVideoPlayer = null;
        }
    }

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }
}
