/*
 * Builds a live-list feed out of optional header rows and a list of broadcasts. updateHeader
 * stores banner, account and live-now data. updateList then rebuilds mData after a 500 ms delay:
 * addHeader puts in one sentinel row for each non-empty header list, a text-row sentinel follows
 * when the list is non-empty, and then the list items. getItemViewType picks a view type by
 * checking which sentinel object sits at a position, and bindData feeds the header holders from
 * the stored lists rather than from that row's item.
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
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.holder.ItemLiveHolderFull;
import com.dalvetor.project.news.article.holder.ItemLiveHolderFullDouble;
import com.dalvetor.project.news.article.holder.ItemLiveHolderFullDoubleText;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends BaseRecyclerViewAdapter<LiveInfoBean> {

    /**
     * View type codes returned by getItemViewType and switched on in createItem.
     */
    public static final int VIEW_TYPE_BANNER = 0;
    public static final int VIEW_TYPE_NAV = 1;
    public static final int VIEW_TYPE_LIVE = 2; //参数为图片的直播条目
    public static final int VIEW_TYPE_LIVEIng = 3; //参数为图片的直播中条目
    public static final int VIEW_TYPE_LIVEIngNew = 4; //参数为待出发的直播--文字
    private HomeHolder.OnSubItemListener mSubItemListener;
    /**
     * Header data sets; bindData gives each whole list to its header holder.
     */
    private List<LiveInfoBean> mBannerData = new ArrayList<>();
    private List<LiveInfoBeanNew> homeLiveIng = new ArrayList<>();

    private List<LiveAccountBean> mAccountData = new ArrayList<>();
    /**
     * Holds only an empty placeholder; updateList rebuilds it whenever it adds the text row.
     */
    private List<LiveInfoBeanNew> mLiveTextNewList = new ArrayList<>();
    /**
     * Sentinel rows: getItemViewType compares by identity (==), so these exact instances, not
     * equal-looking beans, mark the header and text rows in mData.
     */
    private LiveInfoBean mBannerItem = new LiveInfoBean();
    private LiveInfoBean mNavItem = new LiveInfoBean();
    private LiveInfoBean mLiveIngItem = new LiveInfoBean();
    private LiveInfoBean mLiveTextNew = new LiveInfoBean();
    @Override protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_BANNER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_banner3, parent, false);
            return new LiveBannerHolderOfLiveList(view);
        } else if (viewType == VIEW_TYPE_NAV) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_nav_live, parent, false);
            return new LiveNavHolder(view);
        }else if(viewType == VIEW_TYPE_LIVEIng){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_nav_live_ing, parent, false);
            return new ItemLiveHolderFullDouble(view);

        }else if(viewType == VIEW_TYPE_LIVEIngNew){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_promo_nav_bottom_text, parent, false);
            return new ItemLiveHolderFullDoubleText(view);

        }
        // Any other view type, in practice VIEW_TYPE_LIVE, falls through to the full-width
        // broadcast row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_list_full_new_new, parent, false);
        return new ItemLiveHolderFull(view);

    }

    @Override protected void bindData(BaseRecyclerViewHolder holder, final int position) {
        final LiveInfoBean mItem = getItemData(position);
        if(holder instanceof ItemLiveHolderFull) {
            ItemLiveHolderFull mHolder = (ItemLiveHolderFull) holder;
            mHolder.bind(mItem);
            // The click handler captures this position's bean, so it opens that broadcast's detail
            // page by id after the stat preset is recorded.
            holder.itemView.setOnClickListener(v -> {
                StatUtils.setPreset(StatUtils.Preset.LIST_LIVE);


                LiveIndexUI.startActivity(v.getContext(), mItem.getId());
            });
        }else if(holder instanceof LiveBannerHolderOfLiveList) {
            LiveBannerHolderOfLiveList mHolder = (LiveBannerHolderOfLiveList) holder;
            mHolder.bind(mBannerData);

        } else if(holder instanceof LiveNavHolder) {
            LiveNavHolder navHolder = (LiveNavHolder) holder;
            navHolder.bind(mAccountData,true);
        }else if(holder instanceof ItemLiveHolderFullDoubleText){
            ItemLiveHolderFullDoubleText textHolder = (ItemLiveHolderFullDoubleText) holder;
            textHolder.bind(mLiveTextNewList);

        }else if(holder instanceof ItemLiveHolderFullDouble ) {
            ItemLiveHolderFullDouble liveIngHolder = (ItemLiveHolderFullDouble) holder;
            liveIngHolder.bind(homeLiveIng);
        }

    }

    @Override
    public int getItemViewType(int position) {
        final LiveInfoBean item = getItemData(position);
        if(item == mBannerItem) {
            return VIEW_TYPE_BANNER;
        }else if(item == mNavItem)
            return VIEW_TYPE_NAV;
        else if(item == mLiveIngItem)
            return VIEW_TYPE_LIVEIng;
        else if(item == mLiveTextNew)
            return VIEW_TYPE_LIVEIngNew;
        // Any row that is not one of the four sentinels counts as a normal broadcast.
        return VIEW_TYPE_LIVE;
    }

    /**
     * The body runs on the UI thread about 500 ms later and reads the header lists at that moment,
     * so header data set by updateHeader before the delay ends is included. With all headers
     * present and two broadcasts, mData becomes banner, live-now, nav, text row, broadcast,
     * broadcast.
     */
    public void updateList(List<LiveInfoBean> list) {
        Dispatcher.delayRunOnUiThread(new Runnable() {
            @Override public void run() {
                // Clears mData first, so any earlier header and text rows are replaced instead of
                // added again.
                addHeader();
                // The text row is added only when there are broadcasts, and it always follows the
                // header rows.
                if(list.size() > 0){
                    mLiveTextNewList.clear();
                    mLiveTextNewList.add(new LiveInfoBeanNew());
                    // Inserting at mData.size() appends, which puts the text row after any
                    // headers.
                    mData.add(mData.size(),mLiveTextNew);
                }
                addData(list);
                notifyDataSetChanged();
            }
        },500);
    }

    /**
     * Replaces the stored header data but does not add or remove sentinel rows; they appear only
     * after addHeader runs in updateList. liveIngList may be null and is then treated as empty,
     * while the other two lists are read without a null check.
     */
    public void updateHeader(List<LiveInfoBean> mlist, List<LiveAccountBean> mAccountList, List<LiveInfoBeanNew> liveIngList) {
        mAccountData.clear();
        mBannerData.clear();
        homeLiveIng.clear();
        if (liveIngList != null){
            homeLiveIng.addAll(liveIngList);
        }
        mBannerData.addAll(mlist);
        mAccountData.addAll(mAccountList);
        notifyDataSetChanged();
    }


    /**
     * Each sentinel goes in at index 0, so the insertion order is the reverse of the final order:
     * nav first, then live-now in front of it, then the banner in front of both, giving banner,
     * live-now, nav.
     */
    public void addHeader() {
        mData.clear();
        // A header with no data gets no row, so its holder is never created.
        if(mAccountData != null && mAccountData.size() > 0) {
            mData.add(0, mNavItem);
        }
        if(homeLiveIng != null && homeLiveIng.size() > 0) {
            mData.add(0, mLiveIngItem);
        }
        if(mBannerData != null && mBannerData.size() > 0) {
            mData.add(0, mBannerItem);
        }
    }

    public void setSubItemListener(HomeHolder.OnSubItemListener mSubItemListener) {
        this.mSubItemListener = mSubItemListener;
    }

}
