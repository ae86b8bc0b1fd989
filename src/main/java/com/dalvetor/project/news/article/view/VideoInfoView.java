/*
 * A player overlay that shows a video title and either stays visible or hides itself after a
 * delay. show(int) and show() first cancel any hide already queued on Dispatcher, so an older
 * timer cannot hide a newly shown overlay.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.widget.player.MediaInfoView;

public class VideoInfoView extends RelativeLayout implements MediaInfoView{

    TextView mRightText;
    TextView mTitle;
    ImageView mShareBtn;

    public VideoInfoView(Context context) {
        this(context, null);
    }

    public VideoInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    private void init(){
        inflate(getContext(), R.layout.view_video_info_layout, this);
        mShareBtn = findViewById(com.tvs.metoo.R.id.share_btn);
        mRightText = findViewById(R.id.right_info_text);
        mTitle = findViewById(R.id.video_title);
    }

    /**
     * Queued by show(int) and cancelled by both show overloads; running it hides the view.
     */
    Runnable hintAction = new Runnable() {
        @Override
        public void run() {
            hint();
        }
    };

    @Override
    public void show(int delay) {
        // Cancel first, so repeated calls keep only the newest timer (a call with 3000 after one
        // with 5000 hides after 3000).
        Dispatcher.removeDelayAction(hintAction);
        setVisibility(VISIBLE);
        Dispatcher.delayRunOnUiThread(hintAction, delay);
    }

    @Override
    public void show() {
        // Cancels the pending hide, so the overlay stays up until hint is called.
        setVisibility(VISIBLE);
        Dispatcher.removeDelayAction(hintAction);
    }

    @Override
    public void hint() {
        setVisibility(GONE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onReceiveFirstFrame() {

    }
}
