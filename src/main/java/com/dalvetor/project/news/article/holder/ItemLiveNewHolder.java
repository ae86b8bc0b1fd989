/*
 * Binds a live-broadcast entry into an article-style row with a thumbnail, a title and a formatted
 * creation time. Tapping the row opens the live page for the entry's id. The topic counter view is
 * hidden on every bind, so this layout shows no counter.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.utils.ImageUrlBuilderUtils;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.ui.live.LiveIndexUI;

public class ItemLiveNewHolder extends HomeHolder<LiveInfoBean> {

    ImageView thumb_article;
    TextView mLiveTitle;
    TextView mTopicCount;
    TextView mTimeText;

    public ItemLiveNewHolder(View view) {
        super(view);
        thumb_article = view.findViewById(R.id.thumb_article);
        mLiveTitle = view.findViewById(R.id.title_article);
        mTopicCount = view.findViewById(R.id.topic_count);
        mTimeText = view.findViewById(com.dalvetor.project.R.id.time_text);
    }

    @Override
    public void bind(final LiveInfoBean liveInfo) {
        LogUtil.eTJ("ItemLiveNewHolder:title:"+liveInfo.getTitle());
        // The thumbnail URL is built from the entry's image and logged, then built again from the
        // same input for the actual load.
        LogUtil.eTJ("ItemLiveNewHolder:url:"+ImageUrlBuilderUtils.getThumbUrl(liveInfo.getLiveImg()));
        GlideImageLoader.loadImageWithFixedSize(itemView.getContext(), ImageUrlBuilderUtils.getThumbUrl(liveInfo.getLiveImg()), thumb_article, com.dalvetor.project.R.drawable.ic_default);
        mLiveTitle.setText(liveInfo.getTitle());
        // A fresh listener replaces the one from the row's previous entry on every bind, so the
        // captured liveInfo always matches the row as shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveIndexUI.startActivity(v.getContext(), liveInfo.getId());
            }
        });
        // GONE rather than INVISIBLE, so the counter takes no space in the row.
        mTopicCount.setVisibility(View.GONE);
        // The creation time is formatted by DateUtil.formatArticleTime before display.
        mTimeText.setText(DateUtil.formatArticleTime(liveInfo.getCreateTime()));
    }

    @Override
    protected View getView() {
        return itemView;
    }

}
