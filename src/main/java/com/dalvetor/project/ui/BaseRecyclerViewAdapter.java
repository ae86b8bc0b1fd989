/*
 * Holds the items for a RecyclerView and keeps the view in step with changes. Subclasses build
 * holders in createItem and fill them in bindData. setData, addData, insertData, removeItem and
 * clearData change mData and send the matching notify calls. A row click reads the holder's
 * position at click time and passes that item to the listener. mContext is taken from the parent
 * each time a holder is created, so it is null before the first one.
 */
package com.dalvetor.project.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of V: subclasses create holders (createItem) and bind them (bindData).
 * A click on an item's root goes to the OnItemClickListener, if one is set.
 */
public abstract class BaseRecyclerViewAdapter<V> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    public Context mContext;
    /**
     * setData replaces this with the caller's own list, so later changes made through that list
     * show up here without a notify.
     */
    public List<V> mData = new ArrayList<>();
    protected OnItemClickListener onItemClickListener;

    public BaseRecyclerViewAdapter() {
    }

    protected abstract BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType);

    protected abstract void bindData(BaseRecyclerViewHolder holder, int position);

    @NonNull
    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return createItem(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        if (onItemClickListener != null) {
            // Set before bindData so that a subclass may still install its own root click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it still
                    // names the right item after rows above it change. NO_POSITION, for example
                    // while the row is being removed, is ignored.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && onItemClickListener != null) {
                        onItemClickListener.onItemClick(pos, getItemData(pos));
                    }
                }
            });
        }
        bindData(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list from setData counts as empty.
        return mData == null ? 0 : mData.size();
    }

    public V getItemData(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return null;
        }
        return mData.get(position);
    }

    public List<V> getData() {
        return mData;
    }

    /**
     * Replaces the data and redraws the list (callers such as TVActFrag pass setData alone).
     */
    public void setData(List<V> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Appends data and notifies the inserted range.
     */
    public void addData(List<V> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // For example, 3 items plus 2 new gives start 3, and rows 3 and 4 are notified.
        int start = mData.size();
        try {
            mData.addAll(data);
        } catch (UnsupportedOperationException e) {
            mData = new ArrayList<>(mData);
            mData.addAll(data);
        }
        notifyItemRangeInserted(start, data.size());
    }

    public void insertData(V item, int position) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        // An out-of-range position, such as -1 or size + 1, appends at the end instead of
        // throwing.
        if (position < 0 || position > mData.size()) {
            position = mData.size();
        }
        mData.add(position, item);
        notifyItemInserted(position);
        // Rows from the insert point on are rebound so their positions are current. For example,
        // inserting at 2 into 5 items rebinds rows 2 through 5.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void removeItem(int position) {
        if (mData == null || position < 0 || position >= mData.size()) {
            return;
        }
        mData.remove(position);
        notifyItemRemoved(position);
        // For example, removing at 1 from 4 items rebinds rows 1 and 2.
        notifyItemRangeChanged(position, mData.size() - position);
    }

    public void clearData() {
        if (mData != null) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }

    /**
     * Click on a sub view of an item.
     */
    public interface SubViewOnClickListener {
        void onClick(BaseViewHolder holder, int position, Object data);
    }

    public static class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }
}
