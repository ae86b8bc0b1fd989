package com.dalvetor.project.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the list item holders used with BaseRecyclerViewAdapter.
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Inflates layoutId into parent (not attached) as the item view.
     */
    public BaseRecyclerViewHolder(ViewGroup parent, int layoutId) {
        this(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * The item's root view.
     */
    protected View getView() {
        return itemView;
    }

    /**
     * Click on a part of an item: the clicked view, the item position and its data.
     */
    public interface OnItemClick {
        void onClick(View view, int position, Object data);
    }
}
