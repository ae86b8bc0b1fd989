/*
 * Turns ArticleInfo items into ItemArticleHolder rows inflated from view_promo_article. Unlike the
 * dated feed, the click handler comes through setItemClick after construction. It is read at bind
 * time, so rows bound before setItemClick hold a null handler until they are bound again.
 */
package com.dalvetor.project.news.article.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

/**
 * Plain article list (ItemArticleHolder rows on view_promo_article).
 */
public class ConcernListAdapter extends BaseRecyclerViewAdapter<ArticleInfo> {

    /**
     * Null until setItemClick is called.
     */
    private BaseRecyclerViewHolder.OnItemClick mItemClick;

    public ConcernListAdapter() {
    }

    public void setItemClick(BaseRecyclerViewHolder.OnItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_article, parent, false);
        return new ItemArticleHolder(view);
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        if (holder instanceof ItemArticleHolder) {
            ItemArticleHolder articleHolder = (ItemArticleHolder) holder;
            // Passed on every bind, null included, before update fills the row.
            articleHolder.setSubItemListener(mItemClick);
            articleHolder.update(getItemData(position));
        }
    }
}
