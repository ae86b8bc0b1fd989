/*
 * Extends JzvdStd with its own layout and sends URLs that start with "http" through the
 * application's caching proxy. After a video finishes it sets the same URL up again and restarts
 * it. When playback ended in full screen, the restart opens a new full-screen MyVideoPlayer on the
 * current data source.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import cn.jzvd.JzvdStd;

import com.dalvetor.project.R;
import com.dalvetor.project.main.DalveTorApplicationLink;

public class MyVideoPlayer extends JzvdStd {

    private ProgressBar bottom_progress;

    /**
     * Kept for the proxy lookup in setUp and the full-screen launch in startVideo.
     */
    private Context context;

    public MyVideoPlayer(Context context) {
        super(context);
        this.context = context;
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout;
    }


    @Override
    public void onAutoCompletion() {//播放完成后按当前屏幕模式重新设置数据源并再次播放
        // Hides the cover image so the automatic replay shows video frames instead of the
        // thumbnail.
        thumbImageView.setVisibility(View.GONE);
        // In full screen, the base completion handling is skipped and only the state change is
        // applied.
        if (screen == SCREEN_FULLSCREEN) {
            onStateAutoComplete();
            setUp((String) jzDataSource.getCurrentUrl(), jzDataSource.title, SCREEN_FULLSCREEN);
        } else {
            super.onAutoCompletion();
            setUp((String) jzDataSource.getCurrentUrl(), jzDataSource.title, SCREEN_NORMAL);
        }
        startVideo();
    }


    @Override
    public void setUp(String url, String title, int screen) {
        super.setUp(url, title, screen);
        // The first super.setUp uses the original URL and title, and the second replaces them, so
        // an http or https source plays through its proxy URL. Every source ends up with an empty
        // title, and a null url throws here.
        if (url.startsWith("http")) {
            super.setUp(DalveTorApplicationLink.getProxy(context).getProxyUrl(url), "", screen);
        } else {
            super.setUp(url, "", screen);
        }
    }

    @Override
    public void init(final Context context) {
        super.init(context);
        resetPlayView();
    }

    @Override
    public void startVideo() {
        if (screen == SCREEN_FULLSCREEN) {
            // In full screen, a new MyVideoPlayer is opened directly using the current data
            // source.
            startFullscreenDirectly(context, MyVideoPlayer.class, jzDataSource);
            // The new full-screen copy does the playing, and this instance is only moved to the
            // preparing state.
            onStatePreparing();
        } else {
            super.startVideo();
        }
        resetPlayView();
    }

    private void resetPlayView() {
        isPlay();
    }

    /**
     * Counts idle as well as preparing and playing.
     */
    private boolean isPlay() {
        return state == STATE_PREPARING || state == STATE_PLAYING || state == STATE_IDLE;
    }
}
