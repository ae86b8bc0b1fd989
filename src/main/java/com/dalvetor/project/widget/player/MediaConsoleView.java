package com.dalvetor.project.widget.player;

/**
 * The control overlay of a player (play/pause, seek bar, full screen). The player feeds it state
 * and progress; progress and duration are in seconds, load progress in milliseconds.
 */
public interface MediaConsoleView extends MediaView {

    void setPlayerView(PlayerView playerView);

    void setMediaController(MediaController mediaController);

    void onPrepared();

    void onBegin();

    void onPause();

    void onComplete();

    void release();

    void showError(int status, String msg);

    void showLoadProgress(int progress);

    void showPlayProgress(int progress, int duration);

    /** 0 = normal, 1 = full screen. */
    void updateScreenMode(int mode);
}
