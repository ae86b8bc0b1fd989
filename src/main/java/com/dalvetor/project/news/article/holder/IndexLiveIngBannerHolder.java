/*
 * Shows a vertically scrolling strip of live accounts, each page a circular avatar with a title,
 * inside a home-list view holder. bind() stores the list in mItems. Its first call creates a
 * BannerAdapter and sizes the pager; later calls pass the new list to that adapter and refresh the
 * pager. The resume and pause hooks, also reached through onActivate and disActivate, start and
 * stop a three-second auto scroll that runs only for two or more entries. Page clicks travel from
 * the adapter through the holder to the listener set by setSubItemListener.
 */
package com.dalvetor.project.news.article.holder;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tmall.ultraviewpager.UltraViewPager;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.LiveAcountVo;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class IndexLiveIngBannerHolder extends HomeHolder<IndexItem> implements HolderActivated {
    UltraViewPager mBannerView;
    BannerAdapter mBannerAdapter;

    private IndexItem mItem;
    private HomeHolder.OnSubItemListener mSubItemListener;

    public IndexLiveIngBannerHolder(ViewGroup parent) {
        super(parent, R.layout.item_scroll_banner);

        initHeaderView(itemView);

    }


    private void initHeaderView(View headerView) {
        mBannerView = headerView.findViewById(R.id.banner_layout);
        mBannerView.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);

        LogUtil.d("initHeaderView() called with: headerView = [" + headerView + "]");
    }


    /**
     * Stays true until the first bind, so the adapter and the pager sizing below happen once per
     * holder.
     */
    private boolean isFirst = true;

    @Override
    public void bind(IndexItem data) {
        LogUtil.d("bind() called with: data = [" + data + "]");

        mItem = data;
        mItems = data.getList();


        if (isFirst) {
            isFirst = false;
            mBannerAdapter = new BannerAdapter(mItems);
            // The adapter reports clicks with a null parent, and this wrapper replaces it with the
            // current mItems. mSubItemListener is read at click time.
            mBannerAdapter.setOnSubItemListener(new OnSubItemListener() {
                @Override
                public void OnClickSubItem(Object parent, int index, Object item) {
                    if (null != mSubItemListener) {
                        mSubItemListener.OnClickSubItem(mItems, index, item);
                    }
                }
            });

            mBannerView.setAdapter(mBannerAdapter);


            // 如果想实现item间间隔移动，可使用下面代码
            int mScreenWidth = DeviceUtil.getScreenWidth(getContext());
            int mPositionWidth = DeviceUtil.dp2px(getContext(), 24);
            // lr is 24dp as a share of screen width, e.g. 72px of 1080px is about 0.067. Each page
            // therefore gets 1 - lr, about 0.93, of the pager.
            float lr = (float) mPositionWidth / mScreenWidth;
            mBannerView.setMultiScreen(1 - lr);
            mBannerView.setItemRatio(2.16F);//宽高比例
            mBannerView.setMaxHeight(800);//最大高度限制

            // The height is then fixed at 36dp through the pager's layout params, replacing the
            // height it was inflated with.
            ViewGroup.LayoutParams lp = mBannerView.getLayoutParams();
            lp.height = DeviceUtil.dp2px(getContext(), 36);
            mBannerView.setLayoutParams(lp);

            mBannerView.setAutoMeasureHeight(true);//设置页面的高度由当前位置页面的高度决定，一般这里应该是item的高度
        } else {
            // Later binds reuse the adapter: updatItems swaps the list and arms the rebuild
            // countdown before the pager is refreshed.
            mBannerAdapter.updatItems(mItems);
            mBannerView.refresh();
        }

        //只有一条children，不进行广告切换
        if (mItems != null && mItems.size() < 2) {
            // A non-null list of zero or one entry stops looping and auto scroll. Every other
            // case, a null list included, loops and advances every 3000 ms.
            mBannerView.setInfiniteLoop(false);
            mBannerView.disableAutoScroll();
        } else {
            mBannerView.setAutoScroll(3 * 1000);
            mBannerView.setInfiniteLoop(true);

        }
    }


    public void setSubItemListener(HomeHolder.OnSubItemListener listener) {
        mSubItemListener = listener;
    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void onResume() {
        //每个holder独立于父容器操作,如果复用导致异常,请检查，holder这里处理是重点
        super.onResume();
        Log.d("app", getClass().getName() + " onResume() called");
        if (mBannerView != null) {
            // Auto scroll is stopped first and restarted only for two or more entries.
            // scrollNextPage then moves one page on at once.
            mBannerView.disableAutoScroll();
            if (mItems != null && mItems.size() > 1) {//有多个广告的话，滚动显示
                mBannerView.setInfiniteLoop(true);
                mBannerView.setAutoScroll(3 * 1000);
                mBannerView.scrollNextPage();
            } else {
                mBannerView.disableAutoScroll();
                mBannerView.setInfiniteLoop(false);
            }
        }

    }

    @Override
    public void onPause() {
        //每个holder独立于父容器操作,如果复用导致异常,请检查，holder这里处理是重点
        super.onPause();
        Log.d("app", getClass().getName() + " onPause() called");
        if (mBannerView != null) {

            // Only auto scroll stops here, leaving looping and the current page for onResume.
            mBannerView.disableAutoScroll();
        }
    }

    @Override
    public void onActivate() {//就绪回调
        onResume();
    }

    @Override
    public void disActivate() {//未就绪回调
        onPause();
    }



    /**
     * Written by bind and read by onResume and the click wrapper to choose scrolling and to serve
     * as the click parent.
     */
    private List<LiveAcountVo> mItems;

    /**
     * Pager adapter that inflates one page per live account and forces pages to be rebuilt after
     * the list is replaced.
     */
    private class BannerAdapter extends PagerAdapter {
        private HomeHolder.OnSubItemListener mOnSubItemListener;

        public void fillBannerItem(View view, LiveAcountVo model, int position) {
            ImageView imageView = view.findViewById(R.id.imageView2);
            TextView textView = view.findViewById(R.id.textView2);
            textView.setText(model.getTitle());
            // The image URL is used as given, loaded as a bitmap at high priority, cropped to a
            // circle, with every cache form kept on disk.
            Glide.with(imageView.getContext())
                    .load(model.getImageUrl())
                    .asBitmap()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CropCircleTransformation(imageView.getContext()))
                    .into(imageView);
            view.setOnClickListener(v -> {
                if (mOnSubItemListener != null) {
                    mOnSubItemListener.OnClickSubItem(null, position, model);
                }
            });

        }

        /**
         * Countdown of getItemPosition calls that still answer POSITION_NONE.
         */
        private int mChildCount = 0;

        public void setOnSubItemListener(HomeHolder.OnSubItemListener listener) {
            mOnSubItemListener = listener;
        }

        private List<LiveAcountVo> items;

        public BannerAdapter(List<LiveAcountVo> items) {
            this.items = items;
        }

        public void updatItems(List<LiveAcountVo> items) {
            this.items = items;
            notifyDataSetChanged();

        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ViewGroup) object);
        }

        @Override
        public void notifyDataSetChanged() {
            // Sets the countdown to the new list size, not to the number of pages on screen. For
            // example, a new list of 4 makes the next four getItemPosition calls answer
            // POSITION_NONE.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // Each POSITION_NONE makes the pager destroy that page and instantiate a fresh one
            // from the current list. Once the countdown is used up, the default answer applies.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.view_live_ing_item, null);
            // Position indexes items directly, so it must be below the list size.
            fillBannerItem(layout, items.get(position), position);
            container.addView(layout);
            return layout;
        }
    }

}
