/*
 * Shows one channel's videos as full-width rows. initViews stores the channel id, and each refresh
 * sends it to the presenter. The presenter built in iniPresenter reaches this fragment through
 * setPresenter; refresh and load-more are forwarded only once it has arrived. getListData keeps a
 * copy of the loaded list, and a row tap sends that copy and the tapped index to Page2Activity.
 * The presenter is released in onDestroyView.
 */
package com.dalvetor.project.news.article.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.presenter.article.VideoListPresenter;
import com.dalvetor.project.presenter.article.VideoListPrst;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.view.article.VideoListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-width video list of one channel (argument "id", empty when missing). Same data as
 * VideoLittleListFrag (ArticleModel.getVideoList through VideoListPrst); a tap opens the vertical
 * video pager (Page2Activity) at that item.
 */
public class VideoListFrag extends BaseListFragment<ArticleInfo, VideoListPresenter> implements VideoListView {

    private VideoListPresenter mPresenter;
    private final ArrayList<ArticleInfo> mArticles = new ArrayList<>();
    /**
     * Kept as "" rather than null so refresh never sends a null channel id.
     */
    private String channelId = "";

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        Bundle args = getArguments();
        String id = args == null ? null : args.getString("id");
        channelId = id == null ? "" : id;
    }

    /**
     * The new object is not stored here; mPresenter stays null until the presenter calls
     * setPresenter.
     */
    @Override
    protected void iniPresenter() {
        // the presenter hands itself over through setPresenter
        new VideoListPrst(this);
    }

    @Override
    public BaseRecyclerViewAdapter<ArticleInfo> getAdapter() {
        // Builds a new adapter instance on every call.
        return new VideoListAdapter();
    }

    @Override
    public void setPresenter(VideoListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void loadMoreData() {
        // The statistics event is recorded even when no presenter is set and nothing loads.
        StatUtils.addLoadMoreEvent(StatUtils.Preset.LIST_VIDEO);
        if (mPresenter != null) {
            mPresenter.loadMore();
        }
    }

    @Override
    public void refresh() {
        if (mPresenter != null) {
            // A refresh before initViews runs would send the default empty channel id.
            mPresenter.refresh(channelId);
        }
    }

    /**
     * Keeps a copy of the loaded list for the video pager.
     */
    @Override
    public void getListData(List<ArticleInfo> datas) {
        // Cleared before copying, so mArticles matches the latest list given; null leaves it
        // empty.
        mArticles.clear();
        if (datas != null) {
            mArticles.addAll(datas);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            // Released together with the view, so callbacks after this point find the presenter
            // inactive.
            mPresenter.release();
        }
    }

    private class VideoListAdapter extends BaseRecyclerViewAdapter<ArticleInfo> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            return new VideoHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_video_list, parent, false));
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder holder, int position) {
            // Rows of any other holder type are not bound.
            if (holder instanceof VideoHolder) {
                ((VideoHolder) holder).bind(getItemData(position));
            }
        }
    }

    private class VideoHolder extends HomeHolder<ArticleInfo> {

        VideoHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(final ArticleInfo data) {
            // A null item returns early, so a recycled row keeps its earlier content and click
            // listener.
            if (data == null) {
                return;
            }
            // A new wrapper over the same itemView is made on every bind.
            VideoListMediaInfoView infoView = new VideoListMediaInfoView(itemView);
            // Falls back to the thumbnail when the video cover path is null or empty.
            if (data.getVideoCoverPath() != null && data.getVideoCoverPath().length() > 0) {
                infoView.setCover(data.getVideoCoverPath());
            } else {
                infoView.setCover(data.getThumb());
            }
            infoView.setTitle(data.getTitle());
            infoView.setScrId(data.getId());
            // The duration is shown only when it is positive and is cast to int; otherwise the
            // duration label is hidden.
            if (data.getVideoObject() != null && data.getVideoObject().getDuration() > 0) {
                infoView.setDurationText((int) data.getVideoObject().getDuration());
            } else {
                infoView.hintDuration();
            }
            itemView.setOnClickListener(v -> {
                Context context = v.getContext();
                // indexOf matches by equals; an item not in mArticles gives -1, which opens the
                // pager at position 0.
                int index = mArticles.indexOf(data);
                Intent intent = new Intent(context, Page2Activity.class);
                // A new ArrayList is sent, so later changes to mArticles do not change what this
                // intent carries.
                intent.putExtra("data", (Serializable) new ArrayList<>(mArticles));
                intent.putExtra("position", Math.max(index, 0));
                // With CLEAR_TOP, if Page2Activity is already in the task, the activities above it
                // are closed instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // The browse count is raised only on this in-memory item.
                data.setBrower(data.getBrower() + 1);
            });
        }
    }
}
