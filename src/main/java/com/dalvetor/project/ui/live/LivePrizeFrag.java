/*
 * Lists prizes and opens a prize's exchange page on tap. The inherited list fragment takes its
 * adapter from getAdapter, which binds each PrizeInfo to a PrizeViewHolder row, and initListeners
 * adds the tap handling on top of the base listeners.
 */
package com.dalvetor.project.ui.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.PrizeDetailUI;
import com.dalvetor.project.ui.PrizeViewHolder;

public class LivePrizeFrag extends LiveExtendListFragment<PrizeInfo> implements LiveExtendContract.PrizesView {

    /**
     * A new adapter is built on each call; the click listener is attached to the inherited
     * mAdapter field.
     */
    @Override public BaseRecyclerViewAdapter<PrizeInfo> getAdapter() { return new Adapter(); }

    private static class Adapter extends BaseRecyclerViewAdapter<PrizeInfo> {
        @Override protected BaseRecyclerViewHolder createItem(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_riase_prize, parent, false);
            return new PrizeViewHolder(view);
        }

        @Override protected void bindData(BaseRecyclerViewHolder holder, final int position) {
            final PrizeInfo mItem = getItemData(position);
            if(holder instanceof PrizeViewHolder) {
                PrizeViewHolder h = (PrizeViewHolder) holder;
                h.bind(mItem);
            }
        }
    }

    /**
     * super.initListeners runs first so the base setup is kept; this only adds the item click.
     */
    @Override protected void initListeners() {
        super.initListeners();
        mAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override public void onItemClick(int position, Object data) {
                // A click whose data is null or not a PrizeInfo does nothing; otherwise the prize
                // id is passed to PrizeDetailUI.startExchangePrize.
                if(data != null && data instanceof PrizeInfo){
                    PrizeInfo info = (PrizeInfo) data;
                    PrizeDetailUI.startExchangePrize(getActivity(), info.getId());
                }
            }
        });
    }
}
