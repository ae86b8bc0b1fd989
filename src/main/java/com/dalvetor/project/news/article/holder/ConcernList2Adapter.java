/*
 * Turns ArticleInfo items into ItemArticleHolder2 rows inflated from item_concern_article_dated.
 * The click handler is fixed when the adapter is constructed. Each bind passes it to the holder
 * and then fills the row from the item at the position with update.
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
 * Channel feed with a date mark on the first article of each day (ItemArticleHolder2 rows).
 */
public class ConcernList2Adapter extends BaseRecyclerViewAdapter<ArticleInfo> {

    /**
     * Set once in the constructor and never changed; a null handler passed in is given to every
     * row as null.
     */
    private final BaseRecyclerViewHolder.OnItemClick mItemClick;

    public ConcernList2Adapter(BaseRecyclerViewHolder.OnItemClick itemClick) {
        this.mItemClick = itemClick;
    }

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_concern_article_dated, parent, false);
        return new ItemArticleHolder2(view);
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        if (holder instanceof ItemArticleHolder2) {
            ItemArticleHolder2 articleHolder = (ItemArticleHolder2) holder;
            // The listener is set before update on every bind, so a recycled holder always carries
            // this adapter's handler.
            articleHolder.setSubItemListener(mItemClick);
            articleHolder.update(getItemData(position));
        }
    }
}
