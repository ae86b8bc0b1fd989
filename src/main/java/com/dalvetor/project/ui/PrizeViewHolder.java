/*
 * Wraps a prize row: PrizeContentBinder fills its views and the action label is set once to the
 * exchange text. A tap first notifies the optional listener, then opens PrizeDetailUI's exchange
 * page for the item bound last.
 */
package com.dalvetor.project.ui;

import android.view.View;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.news.article.holder.HomeHolder;

/**
 * A prize row of the exchange lists; a tap opens the prize's exchange page.
 */
public class PrizeViewHolder extends BaseRecyclerViewHolder {

    private final PrizeContentBinder mBinder;
    private HomeHolder.OnSubItemListener mSubItemListener;
    private PrizeInfo mItem;

    public PrizeViewHolder(View itemView) {
        super(itemView);
        mBinder = new PrizeContentBinder(itemView);
        if (mBinder.action != null) {
            mBinder.action.setText(R.string.ui_prize_exchange);
        }
        // The listener reads mItem at tap time, so it follows later binds; before any bind a tap
        // does nothing.
        itemView.setOnClickListener(v -> {
            if (mItem == null) {
                return;
            }
            if (mSubItemListener != null) {
                // The item is passed both as the clicked object and as the extra argument;
                // getAdapterPosition can be -1 once the row has left the adapter.
                mSubItemListener.OnClickSubItem(mItem, getAdapterPosition(), mItem);
            }
            PrizeDetailUI.startExchangePrize(v.getContext(), mItem.getId());
        });
    }

    public void bind(PrizeInfo info) {
        mItem = info;
        mBinder.bind(info);
    }

    public void setOnSubItemListener(HomeHolder.OnSubItemListener listener) {
        mSubItemListener = listener;
    }
}
