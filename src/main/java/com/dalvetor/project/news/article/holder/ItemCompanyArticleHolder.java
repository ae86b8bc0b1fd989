/*
 * Fills an article row of thumbnail and title from one of three sources: the first PromoItem of an
 * IndexItem's list, an ArticleInfo carried as its extra, or a SubjectArticle passed straight to
 * update. The PromoItem and ArticleInfo paths store the id in mInfoId and mark the title selected
 * when ArticleManager reports the article read. onResume repeats that check, so the mark follows
 * articles read elsewhere. Every click first tells mSubItemListener with index 0. It then opens
 * ArticleDetailUI with the id in the "id" extra and FLAG_ACTIVITY_CLEAR_TOP, except for a
 * PromoItem with an app link, which goes to HomeHolder's onClickItem.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tvs.metoo.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

public class ItemCompanyArticleHolder extends HomeHolder<IndexItem> {
    ImageView mThumbArticle;
    TextView mTitleArticle;
    TextView title_content;
    private BaseRecyclerViewHolder.OnItemClick mSubItemListener;
    /**
     * Id of the last PromoItem or ArticleInfo bound. A SubjectArticle bind leaves it unchanged,
     * and onResume uses it to refresh the read mark.
     */
    private String mInfoId;

    public ItemCompanyArticleHolder(View itemView) {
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
        // The list wins over the extra. When the list is empty and the extra is not an
        // ArticleInfo, nothing is updated and the row keeps its previous content.
        if (item.getList() != null && item.getList().size() > 0)
            update(item.getList().get(0));
        else if (item.getExtra() != null && item.getExtra() instanceof ArticleInfo) {
            final ArticleInfo itemInfo = (ArticleInfo) item.getExtra();
            if (itemInfo != null)

                update(itemInfo);
        }
    }

    public void update(final PromoItem itemInfo) {
        mInfoId = itemInfo.getInfoid();
        // The PromoItem image path goes through ImageUrlBuilder.getAbsUrl, unlike the thumbnail
        // URLs of the other two types.
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), ImageUrlBuilder.getAbsUrl(itemInfo.getImageUrl()), mThumbArticle);
        boolean isRead = ArticleManager.getInstance().articleRead(itemInfo.getInfoid());
        mTitleArticle.setSelected(isRead);
        mTitleArticle.setText(itemInfo.getTitle());
        LogUtil.e("lbt", "PromoItem time" + itemInfo.getPublishedtime());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sub-item listener always gets index 0, which matches the single list entry
                // that bind shows.
                if (mSubItemListener != null)
                    mSubItemListener.onClick(v, 0, itemInfo);
                onClickItem(itemInfo);
            }
        });
    }

    /**
     * This path sets no read mark, so the title's selected state stays as the last bind left it.
     */
    public void update(final SubjectArticle itemInfo) {
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), itemInfo.getThumbialUrl(), mThumbArticle);
        mTitleArticle.setText(itemInfo.getTitle());
        LogUtil.e("lbt", " SubjectArticle time" + itemInfo.getPublishedtime());
        if (itemInfo.getVideo() == 1) {
            itemInfo.getVideoObject();
        }
        TextUtils.isEmpty(itemInfo.getSource());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubItemListener != null)
                    mSubItemListener.onClick(v, 0, itemInfo);
                Intent intent = new Intent(v.getContext(), ArticleDetailUI.class);
                intent.putExtra("id", itemInfo.getInfoId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    void onClickItem(final PromoItem itemInfo) {
        // An empty or null app link falls back to the article detail screen, keyed by getInfoid.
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
        super.onResume();
        // Skipped until a PromoItem or ArticleInfo has been bound, because there is no id to look
        // up before that.
        if (!TextUtils.isEmpty(mInfoId)) {
            boolean isRead = ArticleManager.getInstance().articleRead(mInfoId);
            mTitleArticle.setSelected(isRead);
        }
    }

    public void update(final ArticleInfo itemInfo) {
        mInfoId = itemInfo.getId();
        GlideImageLoader.loadRoundImageWithFixedSize(itemView.getContext(), itemInfo.getThumbialUrl(), mThumbArticle);
        mTitleArticle.setText(itemInfo.getTitle());
        LogUtil.e("lbt", " ArticleInfo time" + itemInfo.getPublishTime());
        boolean isRead = ArticleManager.getInstance().articleRead(itemInfo.getId());
        mTitleArticle.setSelected(isRead);

        TextUtils.isEmpty(itemInfo.getSource());

        if (itemInfo.getVideo() == 1) {
            itemInfo.getVideoObject();
        }
        // Opens the same screen as the PromoItem path but keyed by getId. The app link is only
        // logged here, never followed.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSubItemListener != null)
                    mSubItemListener.onClick(v, 0, itemInfo);
                LogUtil.d("ddd", "itemInfo.getHref() = " + itemInfo.getAppLink());
                Intent intent = new Intent(v.getContext(), ArticleDetailUI.class);
                intent.putExtra("id", itemInfo.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    protected View getView() {
        return itemView;
    }
}
