/*
 * Binds a topic to a row. It shows the cover from the absolute URL of the topic's home image, the
 * topic name, the title of its newest special item and its browse count. There is no click
 * handling here; only display fields are set.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.views.RatioImageView;

public class ItemTopicHolder extends HomeHolder<TopicInfo> {

    RatioImageView mTopicCover;
    TextView mTopicName;
    TextView mArticleTitle;
    TextView mScanCount;

    public ItemTopicHolder(View view) {
        super(view);
        mTopicCover = view.findViewById(R.id.topic_cover);
        mTopicName = view.findViewById(com.tvs.metoo.R.id.topic_name);
        mArticleTitle = view.findViewById(R.id.article_title);
        mScanCount = view.findViewById(com.tvs.metoo.R.id.scan_count);
    }

    @Override
    public void bind(TopicInfo info) {
        GlideImageLoader.loadImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(info.getHomeImg()), mTopicCover, R.drawable.ic_default);
        mTopicName.setText(info.getName());
        mArticleTitle.setText(info.getNewSpecialInfoTitle());
        // This uses the two-argument form of AppUtil.setPageView, without the Index_page_view
        // string resource that the promo holders pass.
        AppUtil.setPageView(info.getBrowserAmount(), mScanCount);
    }

    @Override
    protected View getView() {
        return itemView;
    }
}
