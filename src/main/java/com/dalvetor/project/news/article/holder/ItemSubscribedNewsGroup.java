/*
 * Fills a row for a subscribed news group with its icon, a new-content dot, its formatted name,
 * the latest article title, the subscriber count and the update time. Unlike a bind method,
 * update(NewsGroupInfo) is called by the owner each time the row is shown. Every optional part is
 * hidden or shown on each call, so a recycled row never keeps stale text.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.room.R;

import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.Date;

public class ItemSubscribedNewsGroup extends BaseRecyclerViewHolder {

    ImageView mIcon;
    View mRedDot;
    TextView mTitle;
    TextView mNewInfo;
    TextView mSubscribeCount;
    TextView mTime;

    public ItemSubscribedNewsGroup(View itemView) {
        super(itemView);
        mIcon = itemView.findViewById(R.id.icon);
        mRedDot = itemView.findViewById(com.dalvetor.project.R.id.red_dot);
        mTitle = itemView.findViewById(com.dalvetor.project.R.id.title);
        mNewInfo = itemView.findViewById(com.dalvetor.project.R.id.new_info);
        mSubscribeCount = itemView.findViewById(com.dalvetor.project.R.id.subscribe_count);
        mTime = itemView.findViewById(com.dalvetor.project.R.id.time);
    }

    @Override
    protected View getView() {
        return itemView;
    }

    public void update(NewsGroupInfo info) {
        // The icon is loaded without a fixed size from the absolute URL of the group's icon path,
        // with ic_default as the placeholder.
        GlideImageLoader.loadImageWithNoFixedSize(mIcon.getContext(), ImageUrlBuilder.getAbsUrl(info.getIcon()),
                mIcon, com.dalvetor.project.R.drawable.ic_default);
        // The dot collapses with GONE when the group has nothing new, so it takes no space.
        mRedDot.setVisibility(info.isNew() ? View.VISIBLE : View.GONE);
        // The name is placed into the article_news_group_name format string. Resources are read
        // through mTime, and any view of the row would give the same resources.
        mTitle.setText(mTime.getResources().getString(
                com.dalvetor.project.R.string.article_news_group_name, info.getName()));
        ArticleInfo latestArticle = info.getLatestInfo();
        // With no latest article the line collapses entirely, rather than showing the format
        // string with an empty title.
        if (latestArticle != null) {
            mNewInfo.setText(mNewInfo.getResources().getString(
                    com.dalvetor.project.R.string.news_group_new_info, latestArticle.getTitle()));
            mNewInfo.setVisibility(View.VISIBLE);
        } else {
            mNewInfo.setVisibility(View.GONE);
        }
        mSubscribeCount.setText(mSubscribeCount.getResources().getString(
                com.dalvetor.project.R.string.news_group_subscribe_count, info.getSubscribe()));
        // A null update time hides the time view. Otherwise the time is formatted with the
        // news-group date format from DateUtil.
        Date updateTime = info.getUpdateTime();
        if (updateTime != null) {
            mTime.setText(DateUtil.getNewsGroupDateFormat().format(updateTime));
            mTime.setVisibility(View.VISIBLE);
        } else {
            mTime.setVisibility(View.GONE);
        }
    }
}
