/*
 * Adapts one video list item to the player's MediaInfoView interface, working on views that
 * already exist in the item's root view. The cover stays visible until onPrepared hides it and
 * onComplete shows it again, while the title stays visible in both states. On the first decoded
 * frame it reports a play for the id given to setScrId. show, hint and isShowing do nothing here.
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
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.widget.player.MediaInfoView;

public class VideoListMediaInfoView implements MediaInfoView {

    View mRootView;
    ImageView mCoverView;

    TextView mTitleView;
    RelativeLayout mCoverLayout;
    String mCover;
    String title;
    String scrId;
    TextView mDurationText;

    Runnable hintAction = new Runnable() {
        @Override
        public void run() {
            hint();
        }
    };


    /**
     * Any of these views may be missing from the given layout, so the methods below null-check
     * them before use. The cover starts visible, so the item shows its picture before playback.
     */
    public VideoListMediaInfoView(View rootView){
        mRootView = rootView;
        mCoverView = rootView.findViewById(R.id.live_cover);
        mTitleView = rootView.findViewById(R.id.live_title_new);
        mCoverLayout = rootView.findViewById(R.id.cover_layout);
        mDurationText = rootView.findViewById(com.dalvetor.project.R.id.duration_text);
        if (mCoverLayout != null) {
            mCoverLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show(int delay) {

    }

    /**
     * Resolves the possibly relative path to an absolute URL, and shows the default drawable until
     * the image loads.
     */
    public void setCover(String cover) {
        mCover = cover;
        GlideImageLoader.loadImageWithFixedSize(mRootView.getContext(), ImageUrlBuilder.getAbsUrl(cover), mCoverView, com.dalvetor.project.R.drawable.ic_default);
    }

    /**
     * Makes the label visible and fills it with the formatted duration; nothing happens if the
     * layout has no duration view.
     */
    public void setDurationText(int duration) {
        if (mDurationText != null) {
            mDurationText.setVisibility(View.VISIBLE);
            mDurationText.setText(DateUtil.generateDurationTime(duration));
        }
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
     * Playback is ready: the cover is hidden so the video shows through, and the title stays on
     * screen.
     */
    @Override
    public void onPrepared() {
        if (mCoverLayout != null) {
            mCoverLayout.setVisibility(View.GONE);
        }
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
        }
    }

    public void setScrId(String scrId) {
        this.scrId = scrId;
    }

    /**
     * Counts a play only when an id was set; with a null or empty id nothing is sent.
     */
    @Override
    public void onReceiveFirstFrame() {
        if (!TextUtils.isEmpty(scrId)) {
            ArticleManager.getInstance().addPlayCount(scrId, null);
        }

    }

    /**
     * Hides the label that setDurationText shows, and uses the view found in the constructor
     * without a null check.
     */
    public void hintDuration(){
        mDurationText.setVisibility(View.GONE);
    }


}
