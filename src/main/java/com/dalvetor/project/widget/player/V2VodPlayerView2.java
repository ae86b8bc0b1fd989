package com.dalvetor.project.widget.player;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * The inline player of video lists: one instance moves between list items; it plays its video
 * path when resumed (if auto play is on).
 */
public class V2VodPlayerView2 extends PlayerView {

    private boolean mAutoPlay = true;
    private String mVideoPath;

    public V2VodPlayerView2(Context context) {
        super(context);
    }

    public V2VodPlayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
    }

    public void setControlConsole(MediaConsoleView console) {
        addConsoleView(console);
    }

    /** Prepares the item's video: plays it now when auto play is on. */
    public void init() {
        if (mAutoPlay && !TextUtils.isEmpty(mVideoPath)) {
            playUrl(mVideoPath);
        }
    }

    @Override
    public void resume() {
        if (TextUtils.isEmpty(getUrl())) {
            if (mAutoPlay && !TextUtils.isEmpty(mVideoPath)) {
                playUrl(mVideoPath);
            }
            return;
        }
        super.resume();
    }
}
