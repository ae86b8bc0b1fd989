/*
 * A plain RecyclerView.ViewHolder subclass that adds nothing beyond holding its item view.
 */
package com.dalvetor.project.news.article.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseRecViewHolder extends RecyclerView.ViewHolder {
    public BaseRecViewHolder(View itemView) {
        super(itemView);
    }
}
