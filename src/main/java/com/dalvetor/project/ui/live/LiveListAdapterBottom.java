/*
 * Shows broadcasts as one uniform list: every position reports view type 1, createItem always
 * builds an ItemLiveHolderFullLiveBottom, and a tap on a row records a stat preset and opens the
 * live detail page for that bean's id. The header lists and sentinel beans are declared but never
 * read by these methods.
 */
package com.dalvetor.project.ui.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.LiveAccountBean;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.LiveInfoBeanNew;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.holder.ItemLiveHolderFullLiveBottom;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapterBottom extends BaseRecyclerViewAdapter<LiveInfoBean> {

    private HomeHolder.OnSubItemListener mSubItemListener;
    private List<LiveInfoBean> mBannerData = new ArrayList<>();
    private List<LiveInfoBeanNew> homeLiveIng = new ArrayList<>();
    private List<LiveAccountBean> mAccountData = new ArrayList<>();
    private LiveInfoBean mBannerItem = new LiveInfoBean();
    private LiveInfoBean mNavItem = new LiveInfoBean();
    private LiveInfoBean mLiveIngItem = new LiveInfoBean();
    /**
     * viewType is ignored because getItemViewType returns the same value for every position.
     */
    @Override protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_full_new_new, parent, false);
            return new ItemLiveHolderFullLiveBottom(view);
    }

    @Override protected void bindData(BaseRecyclerViewHolder holder, final int position) {
        final LiveInfoBean mItem = getItemData(position);
        if(holder instanceof ItemLiveHolderFullLiveBottom) {
            ItemLiveHolderFullLiveBottom mHolder = (ItemLiveHolderFullLiveBottom) holder;
            mHolder.bind(mItem);
            // The listener captures the bound bean, so a tap opens the broadcast shown at that
            // position.
            holder.itemView.setOnClickListener(v -> {
                StatUtils.setPreset(StatUtils.Preset.LIST_LIVE);
                LiveIndexUI.startActivity(v.getContext(), mItem.getId());
            });
        }
    }

    /**
     * Unlike LiveListAdapter.updateList, this runs at once on the calling thread with no delay and
     * does not clear mData first.
     */
    public void updateList(List<LiveInfoBean> mlist) {
        addData(mlist);
        notifyDataSetChanged();
    }
    public void setSubItemListener(HomeHolder.OnSubItemListener mSubItemListener) {
        this.mSubItemListener = mSubItemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A single constant type lets all rows share one holder pool.
        return 1;
    }
}
