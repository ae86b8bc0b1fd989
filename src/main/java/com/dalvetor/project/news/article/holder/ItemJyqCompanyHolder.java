/*
 * Shows the first PromoItem of an IndexItem as a thumbnail, with the title and subtitle taken from
 * its info data. A tap first tells mSubItemListener with index 0. It then follows the app link
 * through HomeHolder's onClickItem when there is one, and otherwise opens ArticleDetailUI with the
 * info id. Unlike the company article row, this holder keeps no read state.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

public class ItemJyqCompanyHolder extends HomeHolder<IndexItem> {
    ImageView mThumbArticle;
    TextView mTitleArticle;
    TextView title_content;
    private BaseRecyclerViewHolder.OnItemClick mSubItemListener;

    public ItemJyqCompanyHolder(View itemView) {
        super(itemView);
        mThumbArticle = itemView.findViewById(R.id.thumb_article);
        mTitleArticle = itemView.findViewById(R.id.title_article);
        title_content = itemView.findViewById(com.dalvetor.project.R.id.title_content);
    }

    public void setSubItemListener(BaseRecyclerViewHolder.OnItemClick l) {
        mSubItemListener = l;
    }

    @Override
    public void bind(IndexItem item) {
        // An empty or null list binds nothing, so a recycled row keeps its last content.
        if (item.getList() != null && item.getList().size() > 0)
            update(item.getList().get(0));
    }

    public void update(final PromoItem itemInfo) {
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(itemInfo.getImageUrl()), mThumbArticle);
        // getInfoData must be non-null here, because both the title and the subtitle read from it.
        mTitleArticle.setText(itemInfo.getInfoData().getTitle());
        LogUtil.e("lbt", "PromoItem time" + itemInfo.getPublishedtime());
        title_content.setText(itemInfo.getInfoData().getSubTitle());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubItemListener != null)
                    mSubItemListener.onClick(v, 0, itemInfo);
                onClickItem(itemInfo);
            }
        });
    }

    @Override
    void onClickItem(final PromoItem itemInfo) {
        // A non-empty app link goes to HomeHolder's handling. Otherwise the detail screen opens
        // with CLEAR_TOP, which clears the activities above an existing ArticleDetailUI in the
        // task.
        if (!TextUtils.isEmpty(itemInfo.getAppLink()))
            super.onClickItem(itemInfo);
        else{
            Intent intent = new Intent(getContext(), ArticleDetailUI.class);
            intent.putExtra("id", itemInfo.getInfoid());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        // Only defers to HomeHolder, since this row has no read state to refresh.
        super.onResume();
    }

    @Override
    protected View getView() {
        return itemView;
    }
}
