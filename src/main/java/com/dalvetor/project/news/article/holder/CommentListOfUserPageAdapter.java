/*
 * Works like the article comment list, but builds ItemCommentOfUserPageHolder rows from the same
 * item_article_comment_item layout. Its listener types are the ones declared on that holder.
 * createItem inflates the row, and bindData passes the two listeners and the show-source flag to
 * the holder before binding the item at the position. The settings are read only at bind time, so
 * rows already on screen show a change only after they are bound again.
 */
package com.dalvetor.project.news.article.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

/**
 * Comment list rows (ItemCommentOfUserPageHolder on item_article_comment_item). The listeners and the show-source flag
 * are handed to every holder on bind, so they may be set at any time.
 */
public class CommentListOfUserPageAdapter extends BaseRecyclerViewAdapter<CommentInfo> {

    private ItemCommentOfUserPageHolder.CommentClickListener mListener;
    private ItemCommentOfUserPageHolder.OnLongClickListener mLongClickListener;
    /**
     * False until setShowSource is called; each bind copies it into the holder.
     */
    private boolean mShowSource = false;

    public CommentListOfUserPageAdapter() {
    }

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_comment_item, parent, false);
        return new ItemCommentOfUserPageHolder(view);
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        // Holders of any other type get neither the settings nor the data.
        if (holder instanceof ItemCommentOfUserPageHolder) {
            ItemCommentOfUserPageHolder commentHolder = (ItemCommentOfUserPageHolder) holder;
            // Each bind resets the holder's listeners and flag, including null values, so a
            // recycled row never keeps settings from an earlier bind.
            commentHolder.setListener(mListener);
            commentHolder.setLongClickListener(mLongClickListener);
            commentHolder.setShowSource(mShowSource);
            commentHolder.bindView(getItemData(position), position);
        }
    }

    public void setListener(ItemCommentOfUserPageHolder.CommentClickListener listener) {
        this.mListener = listener;
    }

    public void setLongClickListener(ItemCommentOfUserPageHolder.OnLongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    public void setShowSource(boolean showSource) {
        this.mShowSource = showSource;
    }
}
