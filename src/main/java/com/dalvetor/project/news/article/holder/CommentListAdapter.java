/*
 * Turns a list of CommentInfo into comment rows. createItem inflates item_article_comment_item
 * into an ItemCommentHolder. bindData passes that holder the adapter's current click listener,
 * long-click listener and show-source flag, then binds the item at the position. The three
 * settings are read only during a bind, so a change reaches rows already on screen only when those
 * rows are bound again.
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
 * Comment list rows (ItemCommentHolder on item_article_comment_item). The listeners and the show-source flag
 * are handed to every holder on bind, so they may be set at any time.
 */
public class CommentListAdapter extends BaseRecyclerViewAdapter<CommentInfo> {

    private ItemCommentHolder.CommentClickListener mListener;
    private ItemCommentHolder.OnLongClickListener mLongClickListener;
    /**
     * Off by default; each bind passes the current value to the holder.
     */
    private boolean mShowSource = false;

    public CommentListAdapter() {
    }

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_comment_item, parent, false);
        return new ItemCommentHolder(view);
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {
        // Any holder that is not an ItemCommentHolder is skipped and left unbound.
        if (holder instanceof ItemCommentHolder) {
            ItemCommentHolder commentHolder = (ItemCommentHolder) holder;
            // All three settings are passed on every bind, null listeners included, so a recycled
            // holder gets the adapter's current values rather than keeping earlier ones.
            commentHolder.setListener(mListener);
            commentHolder.setLongClickListener(mLongClickListener);
            commentHolder.setShowSource(mShowSource);
            commentHolder.bindView(getItemData(position), position);
        }
    }

    public void setListener(ItemCommentHolder.CommentClickListener listener) {
        this.mListener = listener;
    }

    public void setLongClickListener(ItemCommentHolder.OnLongClickListener longClickListener) {
        this.mLongClickListener = longClickListener;
    }

    public void setShowSource(boolean showSource) {
        this.mShowSource = showSource;
    }
}
