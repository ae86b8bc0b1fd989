/*
 * Shows a promo block whose items are split into pages. A single page is drawn straight into a
 * vertical layout. Several pages go into an auto-playing ADViewPager with a bar indicator below
 * it. bind refills mDataList, then updateSingleLayout or updateManyLayout decides which container
 * is visible. DataPageAdapter holds the same mDataList object, so a later bind only has to refill
 * it and notify. Both paths build rows through getArticleItemVIew, which reuses child views by
 * their tag, and onPause/onResume, also reached through the HolderActivated calls, stop and
 * restart auto-play.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.common.Utils;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.widget.page.ADViewPager;

import java.util.ArrayList;
import java.util.List;

public class PromoCompanyHolder extends PromoTitleHolder implements HolderActivated {

    /**
     * Interval value handed to each ADViewPager.play call in this holder: 9 * 1000 = 9000.
     */
    private static final int PAGE_CHANGE_DURATION = 9 * 1000;
    private static final String TAG = "PromoArticleHolder";
    private LinearLayout mIndicate;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mOneLayout;
    private BaseAdapter mPagerAdapter;
    private LinearLayout promo_more;
 ADViewPager mManyLayout;

    /**
     * Pages of promo items built by bind. The pager adapter shares this list by reference, so it
     * is cleared and refilled in place and never replaced.
     */
    private List<List> mDataList;

    public PromoCompanyHolder(View itemView) {
        super(itemView);
        mContext=itemView.getContext();
        mLayoutInflater=LayoutInflater.from(mContext);
        mManyLayout=itemView.findViewById(R.id.many_layout);
        mDataList=new ArrayList<>();
        this.mOneLayout=itemView.findViewById(R.id.one_layout);
        this.promo_more=itemView.findViewById(R.id.promo_more);

        initIndicate();
    }


    protected void onClickMore(){
     super.onClickMore();
    }

    @Override
    public void bind(IndexItem data) {
        super.bind(data);

        // Final copy so the more-button listener can read this bind's app link when it is clicked.
        final IndexItem item=data;
        List list=data.getList();

        // items are grouped into pages of three
        this.mDataList.clear();
        this.mDataList.addAll(Utils.splitArr(0,3,list));

            // More than one page needs the pager. Otherwise the rows go straight into the single
            // layout.
            if(mDataList.size()>1){
                updateManyLayout();
            }else {
                updateSingleLayout();
            }
            // The more button is shown only when the item carries a non-empty app link, and the
            // click listener checks the link again before navigating.
            if (data.getAppLink() == null || data.getAppLink().length() == 0) {
                promo_more.setVisibility(View.GONE);
            } else {
                promo_more.setVisibility(View.VISIBLE);
            }
            promo_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(item.getAppLink())) {
                        InternalLinksTool.gotoLink(view.getContext(),
                                item.getAppLink()
                        );
                    }
                }
            });
    }

    /**
     * Draws the first page directly into mOneLayout, reusing existing rows. With 5 children and 2
     * items, removeViews(2, 3) leaves 2 children, and both are rebound. With 1 child and 3 items,
     * the first child is rebound and two new rows are appended.
     */
    private void updateSingleLayout() {
        this.mIndicate.setVisibility(View.GONE);
        this.mManyLayout.setVisibility(View.GONE);
        this.mOneLayout.setVisibility(View.VISIBLE);
        // The hidden pager shares mDataList, which just shrank: tell it, and stop its auto-play.
        if (this.mPagerAdapter != null) {
            this.mPagerAdapter.notifyDataSetChanged();
            if (this.mManyLayout.isPlaying()) {
                this.mManyLayout.stop();
            }
        }
        // Requires at least one page: on an empty mDataList, get(0) throws
        // IndexOutOfBoundsException.
        List list=this.mDataList.get(0);
        int size=list.size();
        int itemCount=this.mOneLayout.getChildCount();
        if(itemCount>size){
            this.mOneLayout.removeViews(size, itemCount - size);
        }
        int i=0;
        while(i<size){
            View convertView=this.mOneLayout.getChildAt(i);
            View view=getArticleItemVIew((PromoItem)list.get(i),convertView,this.mOneLayout);
            // Only freshly inflated views are added, because a reused child already sits in the
            // layout.
            if(convertView==null){
                this.mOneLayout.addView(view);
            }
            i++;
        }
    }

    /**
     * Shows the pager and indicator. The adapter, the page listener and the first play are set up
     * only once. Later binds only notify, because the adapter reads mDataList directly.
     */
    private void updateManyLayout() {
        this.mIndicate.setVisibility(View.VISIBLE);
        this.mManyLayout.setVisibility(View.VISIBLE);
        this.mOneLayout.setVisibility(View.GONE);
        if (this.mPagerAdapter == null) {
            this.mPagerAdapter = new DataPageAdapter(this.mDataList);
            this.mManyLayout.setAdapter(this.mPagerAdapter);
            this.mManyLayout.setPositionChange(-2);
            this.mManyLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                public void onPageSelected(int position) {
                    // Keeps the indicator bar in step with page changes, whether they come from a
                    // swipe or from auto-play.
                    PromoCompanyHolder.this.updateIndicate(PromoCompanyHolder.this.mDataList.size(), position);
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageScrollStateChanged(int state) {
                }
            });
            this.mManyLayout.play(PAGE_CHANGE_DURATION);
        } else {
            this.mManyLayout.getAdapter().notifyDataSetChanged();
        }
        // Posted rather than called directly, so the indicator follows the pager's current page
        // after this bind has handed the new data to the pager.
        this.mManyLayout.post(new Runnable() {
            public void run() {
                PromoCompanyHolder.this.updateIndicate(PromoCompanyHolder.this.mDataList.size(), PromoCompanyHolder.this.mManyLayout.getCurrentItem());
            }
        });
        if (this.mDataList.size() == 1) {
            this.mManyLayout.setScanScroll(false);
            this.mManyLayout.stop();
        } else {
            this.mManyLayout.setScanScroll(true);
            if (!this.mManyLayout.isPlaying()) {
                // Restarts auto-play that a single-page bind stopped.
                this.mManyLayout.play(PAGE_CHANGE_DURATION);
            }
        }
    }


    private void initIndicate() {
        this.mIndicate = this.itemView.findViewById(R.id.indicate_layout);
    }

    /**
     * Resizes the indicator to one bar per page, paints the bar at select in the theme color and
     * paints the rest in a fixed color. With 4 bars and 2 pages, removeViews(2, 2) trims it. With
     * 1 bar and 3 pages, two bars are added. For a size of 0 or 1 it returns before touching the
     * bars.
     */
    private void updateIndicate(int size, int select) {
        Log.d(TAG, "updateIndicate() called with: size = [" + size + "], select = [" + select + "]");
        int childCount = this.mIndicate.getChildCount();
        if (size <= 1) {
            return;
        }

        int i;
        if (childCount > size) {
            this.mIndicate.removeViews(size, childCount - size);
        } else if (childCount < size) {
            for(i = 0; i < size-childCount; ++i) {
                mIndicate.addView(this.createIndicateView());
            }
        }

        this.mIndicate.setVisibility(View.VISIBLE);
        for(i = 0; i < size; ++i) {
            if (select == i) {
                this.mIndicate.getChildAt(i).setBackgroundColor(this.mContext.getResources().getColor(R.color.theme_color));
            } else {
                this.mIndicate.getChildAt(i).setBackgroundColor(Color.parseColor("#b3b3b3"));
            }
        }

    }

    /**
     * Builds one indicator bar. padding is DeviceUtil.dp2px of 4, and the bar is five times that
     * wide and half of it high (integer division), with padding as its left and right margin. At a
     * padding of 8, that gives a 40 by 4 bar with 8 on each side.
     */
    private View createIndicateView() {
        View view = new View(this.getContext());
        int padding = DeviceUtil.dp2px(this.getContext(), 4.0F);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(padding * 5, padding / 2);
        lp.leftMargin = padding;
        lp.rightMargin = padding;
        view.setLayoutParams(lp);
        return view;
    }

    public void onPause() {
        if (this.mManyLayout != null && this.mManyLayout.isPlaying()) {
            this.mManyLayout.stop();
        }

    }

    /**
     * Restarts auto-play only once the pager has an adapter with more than one page, so a holder
     * that has only ever shown the single layout never starts it.
     */
    public void onResume() {
        if (this.mManyLayout != null && !this.mManyLayout.isPlaying() && this.mManyLayout.getAdapter() != null && this.mManyLayout.getAdapter().getCount() > 1) {
            this.mManyLayout.play(PAGE_CHANGE_DURATION);
        }

    }

    /**
     * Activation maps onto resume and deactivation onto pause.
     */
    public void onActivate() {
        this.onResume();
    }

    public void disActivate() {
        this.onPause();
    }



    /**
     * Returns a row for one PromoItem. When convertView is null, it inflates a new row and tags it
     * with its ItemJyqCompanyHolder. Otherwise it takes the holder from the tag. In both cases it
     * then fills the holder with data.
     */
    private View getArticleItemVIew(PromoItem data, View convertView, ViewGroup parent) {
        ItemJyqCompanyHolder holder = null;
        LogUtil.d("PromoArticleHolder", "getArticleItemVIew: viewtype  view " + convertView);
        if (convertView == null) {
            convertView = this.mLayoutInflater.inflate(R.layout.item_jyq_article_promo, parent, false);
            holder = new ItemJyqCompanyHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemJyqCompanyHolder) convertView.getTag();
        }

        holder.update(data);
        // The sub-item listener is set again on every call, and a click on a PromoItem records a
        // click stat with that item's title.
        holder.setSubItemListener(new BaseRecyclerViewHolder.OnItemClick() {
            @Override
            public void onClick(View view, int position, Object data) {
                if (data != null && data instanceof PromoItem) {
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO, ((PromoItem) data).getTitle());
                }
            }
        });
        return convertView;
    }

    /**
     * Pager adapter where each position is one page, drawn as a vertical LinearLayout of rows.
     */
    private class DataPageAdapter extends BaseAdapter {

        private List<List> datas;

        public DataPageAdapter(List<List> datas) {
            this.datas = datas;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final List list=this.datas.get(position);
            final int size=list.size();
            LinearLayout layout = null;
            // A recycled page is trimmed to the new page's size before its remaining rows are
            // rebound.
            if(convertView!=null&&convertView instanceof LinearLayout){
                layout=(LinearLayout)convertView;
                int itemCount = layout.getChildCount();
                if(itemCount>size){
                    layout.removeViews(size, itemCount - size);
                }
            }else {
                layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
            }

            for(int i=0;i<size;i++){
                View childView = layout.getChildAt(i);
                View view = getArticleItemVIew((PromoItem) list.get(i),childView,layout);
                if(childView==null){
                    layout.addView(view);
                }
            }


            return layout;
        }

        @Override
        public int getCount() {
            // The count follows mDataList live, because datas is the same list object.
            return this.datas == null ? 0 : this.datas.size();
        }

        @Override
        public Object getItem(int position) {
            return this.datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    @Override
    void onClickItem(PromoItem item) {
        super.onClickItem(item);
    }

    @Override
    protected View getView() {
        return this.itemView;
    }
}
