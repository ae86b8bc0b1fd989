/*
 * Adapts one short-video list item to the player's MediaInfoView interface, using its cover, title
 * and cover-layout views. Both the cover and the title disappear once playback is prepared and
 * come back when it completes. The first decoded frame reports a play for the id set by setScrId.
 * The duration methods are empty, so callers can treat this class like the long-video variant.
 */
package com.dalvetor.project.news.article.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.widget.player.MediaInfoView;

public class VideoListMediaLittleInfoView implements MediaInfoView {

    View mRootView;
    ImageView mCoverView;

    TextView mTitleView;
    RelativeLayout mCoverLayout;
    String mCover;
    String title;
    String scrId;

    Runnable hintAction = new Runnable() {
        @Override
        public void run() {
            hint();
        }
    };


    /**
     * Views missing from the layout stay null and are skipped by the null checks; the cover starts
     * visible.
     */
    public VideoListMediaLittleInfoView(View rootView){
        mRootView = rootView;
        mCoverView = rootView.findViewById(R.id.live_cover);
        mTitleView = rootView.findViewById(R.id.live_title);
        mCoverLayout = rootView.findViewById(R.id.cover_layout);
        if (mCoverLayout != null) {
            mCoverLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show(int delay) {

    }

    /**
     * Turns the stored path into an absolute URL, and shows the default drawable while loading.
     */
    public void setCover(String path) {
        mCover = path;
        GlideImageLoader.loadImageWithFixedSize(mRootView.getContext(), ImageUrlBuilder.getAbsUrl(path), mCoverView, com.dalvetor.project.R.drawable.ic_default);
    }

    @Override
    public void show() {
        show(0);
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
        if (mTitleView != null) {
            mTitleView.setText(title);
        }
    }

    @Override
    public void hint() {
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void onComplete() {
        if (mCoverLayout != null) {
            mCoverLayout.setVisibility(View.VISIBLE);
        }
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike the long-video item, the title is hidden too, so only the video is shown while it
     * plays.
     */
    @Override
    public void onPrepared() {
        if (mCoverLayout != null) {
            mCoverLayout.setVisibility(View.GONE);
        }
        if (mTitleView != null) {
            mTitleView.setVisibility(View.GONE);
        }
    }

    public void setScrId(String scrId) {
        this.scrId = scrId;
    }

    /**
     * A play is recorded only when scrId is non-empty.
     */
    @Override
    public void onReceiveFirstFrame() {
        if (!TextUtils.isEmpty(scrId)) {
            ArticleManager.getInstance().addPlayCount(scrId, null);
        }

    }

    /**
     * Empty on purpose, so code written for VideoListMediaInfoView can call it too.
     */
    public void setDurationText(int duration) {
    }

    public void hintDuration(){
    }
}
