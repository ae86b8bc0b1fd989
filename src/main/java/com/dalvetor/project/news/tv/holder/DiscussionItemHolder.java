/*
 * Binds one ArticleInfo into a list row: a fixed-size thumbnail, the title, a view count that
 * AppUtil formats into a string resource, and a converted publish time. The constructor looks up
 * the four views once, so each later bind on a recycled row only refills them. A tap first
 * notifies the optional sub-item listener and then always opens the article detail screen for the
 * bound item's id.
 */
package com.dalvetor.project.news.tv.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

public class DiscussionItemHolder extends HomeHolder<ArticleInfo> {
    ImageView mThumbArticle;
    TextView mTitleArticle;
    TextView mArticleLabel;
    TextView mTopicCount;
    /**
     * Optional. While it is null, a tap only opens the detail screen.
     */
    private BaseRecyclerViewHolder.OnItemClick mSubItemListener;
    public DiscussionItemHolder(View root) {
        super(root);
        mThumbArticle = root.findViewById(R.id.thumb_article);
        mTitleArticle = root.findViewById(R.id.title_article);
        mTopicCount = root.findViewById(R.id.topic_count);
        mArticleLabel = root.findViewById(com.dalvetor.project.R.id.date_label);
    }

    public void setSubItemListener(BaseRecyclerViewHolder.OnItemClick subItemListener) {
        mSubItemListener = subItemListener;
    }

    @Override
    public void bind(final ArticleInfo itemInfo) {
        GlideImageLoader.loadImageWithFixedSize(itemView.getContext(),
                itemInfo.getThumbialUrl(),
                mThumbArticle);
        mTitleArticle.setText(itemInfo.getTitle());
        AppUtil.setPageView(itemInfo.getBrower(), mTopicCount, com.dalvetor.project.R.string.Index_page_view);
        mArticleLabel.setText(DateUtil.convertZNtime(itemInfo.getPublishTime()));
        // The listener is replaced on every bind, so the captured itemInfo is always the item
        // currently shown in this recycled row, not an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubItemListener != null) {
                    // The position passed is always 0, not the adapter position, so a receiver
                    // must identify the row from itemInfo.
                    mSubItemListener.onClick(v, 0, itemInfo);
                }
                Intent i = new Intent(v.getContext(), ArticleDetailUI.class);
                i.putExtra("id", itemInfo.getId());
                // If an ArticleDetailUI is already in the task's back stack, the activities above
                // it are cleared instead of another copy being stacked on top.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                v.getContext().startActivity(i);

            }
        });
    }

    @Override
    protected View getView() {
        return itemView;
    }
}
