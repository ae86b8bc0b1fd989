package com.dalvetor.project.widget.player;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The article / interaction video player with a VODControlConsole.
 */
public class V2VodPlayerView extends PlayerView {

    private VODControlConsole mVodConsole;

    public V2VodPlayerView(Context context) {
        super(context);
    }

    public V2VodPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVodConsole() {
        if (mVodConsole == null) {
            mVodConsole = new VODControlConsole(getContext());
        }
        addConsoleView(mVodConsole);
    }

    public VODControlConsole getVodConsole() {
        return mVodConsole;
    }

    /** Pre-roll adverts: none are configured, so the video starts directly. */
    public void loadAd() {
        if (mLoadingView != null) {
            mLoadingView.showLoading();
        }
    }
}
