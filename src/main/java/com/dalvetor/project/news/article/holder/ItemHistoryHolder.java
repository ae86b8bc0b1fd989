/*
 * Shows one ReadHistoryBean as a history row with a thumbnail, a title and a type label. A tap
 * opens the entry through InternalLinksTool.gotoSrcDetail with its source id and type. A long
 * press goes to the listener set by setLongClickListener.
 */
package com.dalvetor.project.news.article.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.entity.ReadHistoryBean;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

public class ItemHistoryHolder extends BaseRecyclerViewHolder {


    ImageView mThumbArticle;
    TextView mTitleArticle;
    TextView mTopicCount;
    TextView mArticleLabel;

    public ItemHistoryHolder(View itemView) {
        super(itemView);
        mThumbArticle = itemView.findViewById(R.id.thumb_article);
        mTitleArticle = itemView.findViewById(R.id.title_article);
        mTopicCount = itemView.findViewById(R.id.topic_count);
        mArticleLabel = itemView.findViewById(R.id.article_label);
        // Topic count and tag are hidden once, at construction, because update never fills them.
        mTopicCount.setVisibility(View.GONE);
        View mArticleTag = itemView.findViewById(R.id.article_tag);
        mArticleTag.setVisibility(View.GONE);
    }

    public void bind(CollectionsInfo info) {

    }

    private OnLongClickListener mLongClickListener;

    public void setLongClickListener(OnLongClickListener listener) {
        mLongClickListener = listener;
    }

    public void update(final int position,final ReadHistoryBean itemInfo) {

        GlideImageLoader.loadImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(itemInfo.getSrcPicPath()), mThumbArticle);
        mTitleArticle.setText(itemInfo.getSrcTitle());
        mArticleLabel.setText(itemInfo.getSrcTypeName());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InternalLinksTool.gotoSrcDetail(v.getContext(), itemInfo.getSrcId(), itemInfo.getSrcType());
            }
        });
        // Reports getAdapterPosition at the moment of the press rather than the position given to
        // update, so the index stays current after rows move. It can be RecyclerView.NO_POSITION
        // while a layout is pending.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mLongClickListener != null)
                    mLongClickListener.OnLongClick(getAdapterPosition(), itemInfo);
                // Returning true keeps the tap listener from also firing after a long press.
                return true;
            }
        });
    }

    /**
     * Called with the adapter position and the bean of the long-pressed row.
     */
    public interface OnLongClickListener {
        void OnLongClick(int position, ReadHistoryBean info);
    }

    @Override
    protected View getView() {
        return itemView;
    }
}
