/*
 * Binds a live-broadcast entry into an article-style row with a thumbnail and a title. Tapping the
 * row opens the live page for the entry's id. Instead of a time, the topic counter view is reused
 * as a status label chosen from the entry's numeric status. Views are looked up once in the
 * constructor and refilled on every bind.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.utils.ImageUrlBuilderUtils;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.ui.live.LiveIndexUI;

public class ItemLiveNewHolder2 extends HomeHolder<LiveInfoBean> {

    ImageView thumb_article;
    TextView mLiveTitle;
    TextView mTopicCount;
    TextView mTimeText;

    public ItemLiveNewHolder2(View view) {
        super(view);
        thumb_article = view.findViewById(R.id.thumb_article);
        mLiveTitle = view.findViewById(R.id.title_article);
        mTopicCount = view.findViewById(R.id.topic_count);
        mTimeText = view.findViewById(com.dalvetor.project.R.id.time_text);
    }

    @Override
    public void bind(final LiveInfoBean liveInfo) {
        LogUtil.eTJ("ItemLiveNewHolder:title:"+liveInfo.getTitle());
        LogUtil.eTJ("ItemLiveNewHolder:url:"+ImageUrlBuilderUtils.getThumbUrl(liveInfo.getLiveImg()));
        GlideImageLoader.loadImageWithFixedSize(itemView.getContext(), ImageUrlBuilderUtils.getThumbUrl(liveInfo.getLiveImg()), thumb_article, com.dalvetor.project.R.drawable.ic_default);
        mLiveTitle.setText(liveInfo.getTitle());
        // The listener is replaced on each bind so that a recycled row opens the entry it
        // currently shows, not an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveIndexUI.startActivity(v.getContext(), liveInfo.getId());
            }
        });
        // Statuses 1, 3 and 2 each put a fixed Chinese label into the counter view. Each branch
        // sets VISIBLE explicitly because the same view may have been hidden for a previous entry.
        int status = liveInfo.getStatus();
        if(status==1) {
            mTopicCount.setVisibility(View.VISIBLE);
            mTopicCount.setText("预告");
        }else if(status==3) {
            mTopicCount.setVisibility(View.VISIBLE);
            mTopicCount.setText("回放");
        }else if(status==2) {
            mTopicCount.setVisibility(View.VISIBLE);
            mTopicCount.setText("直播中");
        }else{
            // Any other status hides the label with INVISIBLE, which keeps its space so the row
            // layout does not shift between entries.
            mTopicCount.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected View getView() {
        return itemView;
    }

}
