/*
 * A RecyclerView adapter over LiveInfoBean that shows every row with one live list layout and
 * opens the live page when a row is tapped. getItemViewType tells rows apart by comparing identity
 * against three sentinel beans. createItem ignores that view type and always builds the same
 * holder, so every row binds the same way. Header data handed to updateHeader is only stored.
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
import com.dalvetor.project.news.article.holder.ItemLiveHolderFullWillList;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NewLiveListAdapter extends BaseRecyclerViewAdapter<LiveInfoBean> {

    public static final int VIEW_TYPE_BANNER = 0;
    public static final int VIEW_TYPE_NAV = 1;
    public static final int VIEW_TYPE_LIVE = 2;
    public static final int VIEW_TYPE_LIVEIng=3;

    private List<LiveInfoBean>     mBannerData     = new ArrayList<>();
    private List<LiveAccountBean>  mAccountData    = new ArrayList<>();

    /**
     * These sentinels are matched by reference, so only these exact instances give the banner, nav
     * or live-now types; an equal but different bean counts as a live row.
     */
    private LiveInfoBean mBannerItem =  new LiveInfoBean();
    private LiveInfoBean mNavItem = new LiveInfoBean();
    private LiveInfoBean mLiveIngItem=new LiveInfoBean();

    private HomeHolder.OnSubItemListener mSubItemListener;

    @Override
    protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
        // viewType is not consulted, so sentinel rows also get this layout and holder.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_full_will_new,parent,false);
        return new ItemLiveHolderFullWillList(itemView);
    }

    @Override
    protected void bindData(BaseRecyclerViewHolder holder, int position) {

        LiveInfoBean item = getItemData(position);
        if(holder instanceof ItemLiveHolderFullWillList){
            ((ItemLiveHolderFullWillList)holder).bind(item);
            holder.itemView.setOnClickListener(v -> {
                // The stat preset is set before the activity starts, so that navigation is
                // recorded as coming from the live list.
                StatUtils.setPreset(StatUtils.Preset.LIST_LIVE);
                LiveIndexUI.startActivity(v.getContext(),item.getId());
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        LiveInfoBean info=getItemData(position);
        if (info==mBannerItem){
            return VIEW_TYPE_BANNER;
        }else if (info==mNavItem){
            return VIEW_TYPE_NAV;
        }else if (info==mLiveIngItem){
            return VIEW_TYPE_LIVEIng;
        }else {
            return VIEW_TYPE_LIVE;
        }

    }

    public void updateList(List<LiveInfoBean> list){
        // Hands the list to the base addData and then redraws every row. LiveRecommendFrag calls
        // this once for each page it receives.
        addData(list);
        notifyDataSetChanged();
    }


    public void updateHeader(List<LiveInfoBean> bannerData, List<LiveAccountBean> navData, List<LiveInfoBeanNew> liveIngData) {
        // Banner and account lists are replaced, not merged, and liveIngData is not read.
        mAccountData.clear();
        mBannerData.clear();
        mBannerData.addAll(bannerData);
        mAccountData.addAll(navData);

        notifyDataSetChanged();
    }
    public void addHeader(){
        // Empties the base mData without notifying the view, so the caller has to trigger a
        // redraw.
        mData.clear();
    }

    public void setSubItemListener(HomeHolder.OnSubItemListener listener) {
        mSubItemListener = listener;
    }
}
