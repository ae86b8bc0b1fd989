/*
 * Shows a list of past live broadcasts: the inherited list fragment takes its adapter from
 * getAdapter, and that adapter renders each LiveInfoBean in an item_live_list_1 row through
 * ItemLiveHolder.
 */
package com.dalvetor.project.ui.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.news.article.holder.ItemLiveHolder;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

/**
 * 直播的过往直播列表页面
 */

public class LiveHistoryFrag extends LiveExtendListFragment<LiveInfoBean> implements LiveExtendContract.LiveHistoryView {

    /**
     * Each call builds a new adapter, so state is kept only on the instance the base fragment
     * holds.
     */
    @Override public BaseRecyclerViewAdapter<LiveInfoBean> getAdapter() { return new Adapter(); }

    private static class Adapter extends BaseRecyclerViewAdapter<LiveInfoBean> {
        /**
         * All positions share one layout and holder type, so viewType is ignored.
         */
        @Override protected BaseRecyclerViewHolder createItem(ViewGroup parent, final int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_1, parent, false);
            return new ItemLiveHolder(view);
        }

        @Override protected void bindData(BaseRecyclerViewHolder holder, final int position) {
            final LiveInfoBean mItem = getItemData(position);
            // Holders of any other type are left unbound.
            if (holder instanceof ItemLiveHolder){
                ItemLiveHolder itemHolder = (ItemLiveHolder) holder;
                itemHolder.bind(mItem);
            }
        }
    }

}
