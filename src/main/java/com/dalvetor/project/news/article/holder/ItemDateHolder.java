package com.dalvetor.project.news.article.holder;

import android.view.View;
import android.widget.TextView;

import com.dalvetor.project.model.entity.IndexItem;

/**
 * Date divider row of the home feed (layout item_index_date).
 */
public class ItemDateHolder extends HomeHolder<IndexItem> {

    public ItemDateHolder(View view) {
        super(view);
    }

    @Override
    public void bind(IndexItem data) {
        // The label carries the date text; a plain TextView row shows it as is.
        if (data != null && itemView instanceof TextView && data.getLabel() != null) {
            ((TextView) itemView).setText(data.getLabel());
        }
    }
}
