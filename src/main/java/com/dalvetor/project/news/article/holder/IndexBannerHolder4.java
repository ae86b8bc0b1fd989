/*
 * Shows a horizontally swiping banner of promo entries, each page an image with a title, inside a
 * home-list view holder. bind() stores the entry list and builds a page indicator when there are
 * two or more entries. On its first call bind() creates a BannerAdapter and sets up the pager;
 * later calls give the new list to the same adapter and refresh the pager. The lifecycle hooks
 * start and stop a three-second auto scroll, and onActivate and disActivate forward to them. Page
 * clicks pass from the adapter through the holder to the listener set by setSubItemListener.
 */
package com.dalvetor.project.news.article.holder;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.utils.NewPageTransformer;

import java.util.List;

public class IndexBannerHolder4 extends HomeHolder<IndexItem> implements HolderActivated {


    UltraViewPager mBannerView;
    BannerAdapter mBannerAdapter;

    private IndexItem mItem;
    /**
     * Entry list from the last bind. onResume reads it to decide whether to auto scroll, and the
     * click wrapper hands it to the listener as the parent.
     */
    private List<PromoItem> mItems;
    private HomeHolder.OnSubItemListener mSubItemListener;

    public IndexBannerHolder4(ViewGroup parent) {
        super(parent, R.layout.item_scroll_banner_3);

        initHeaderView(itemView);

    }


    private void initHeaderView(View headerView) {
        mBannerView = headerView.findViewById(R.id.banner_layout);
        mBannerView.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        mBannerView.initIndicator();

        LogUtil.d("initHeaderView() called with: headerView = [" + headerView + "]");
    }


    /**
     * Stays true until the first bind, so each holder builds one adapter and every later bind only
     * updates it.
     */
    private boolean isFirst = true;

    @Override
    public void bind(IndexItem data) {
        LogUtil.d("bind() called with: data = [" + data + "]");

        mItem = data;
        mItems = data.getList();

        /*
         * 图片滑动指示
         */

        if (mItems != null && mItems.size() > 1) {
            // The indicator is styled and built only for two or more entries. Its radius is 2dp
            // converted to pixels, e.g. 6px on a density-3 screen.
            mBannerView.getIndicator()
                    .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(getContext().getResources().getColor(R.color.btn_orange))
                    .setNormalColor(Color.WHITE)
                    .setIndicatorPadding(10)
                    .setMargin(3, 0, 3, 6)
                    .setRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics()));
            mBannerView.getIndicator().setGravity(Gravity.BOTTOM | Gravity.CENTER);
            mBannerView.getIndicator().build();
        }

        if (isFirst) {
            isFirst = false;
            mBannerAdapter = new BannerAdapter(mItems);
            // The adapter reports clicks with a null parent, and this wrapper swaps in the current
            // mItems. mSubItemListener is read at click time, so a listener set after bind still
            // gets clicks.
            mBannerAdapter.setOnSubItemListener(new OnSubItemListener() {
                @Override
                public void OnClickSubItem(Object parent, int index, Object item) {
                    if (null != mSubItemListener) {
                        mSubItemListener.OnClickSubItem(mItems, index, item);
                    }
                }
            });

            mBannerView.setAdapter(mBannerAdapter);


            int mScreenWidth = DeviceUtil.getScreenWidth(getContext());
            int mPositionWidth = DeviceUtil.dp2px(getContext(), 24);

            // A 2.16 ratio ties page height to width, e.g. a 1080px wide page gets about 500px.
            // The 800 cap limits it, and auto-measure lets the pager follow the page height.
            mBannerView.setItemRatio(2.16F);
            mBannerView.setMaxHeight(800);
            mBannerView.setAutoMeasureHeight(true);
            //viewpager的另一个切换动画
            mBannerView.setPageTransformer(false, new NewPageTransformer());
        } else {
            // updatItems swaps the list and forces the live pages to be rebuilt before the pager
            // is refreshed.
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

    @Override
    public void onResume() {
        //每个holder独立于父容器操作,如果复用导致异常,请检查，holder这里处理是重点
        super.onResume();
        Log.d("app", getClass().getName() + " onResume() called");

        if (mBannerView != null) {
            // Auto scroll is stopped first and restarted only in the multi-entry branch.
            // scrollNextPage then moves on at once instead of waiting a full interval.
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

    public void setSubItemListener(HomeHolder.OnSubItemListener listener) {
        mSubItemListener = listener;
    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void onPause() {
        //每个holder独立于父容器操作,如果复用导致异常,请检查，holder这里处理是重点
        super.onPause();
        Log.d("app", getClass().getName() + " onPause() called");
        if (mBannerView != null) {

            // Only auto scroll stops here; looping and the adapter are left as they are for
            // onResume.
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
     * Pager adapter that inflates one page per entry and counts its live pages, so a data change
     * can force all of them to be rebuilt.
     */
    private class BannerAdapter extends PagerAdapter {
        private HomeHolder.OnSubItemListener mOnSubItemListener;

        /**
         * The image loads from the absolute form of the entry's URL, at high priority, with no
         * fade and every cache form kept on disk. A click reports the page position and entry with
         * a null parent.
         */
        public void fillBannerItem(View view, PromoItem model, int position) {
            ImageView imageView = view.findViewById(R.id.daimajia_slider_image);
            TextView textView = view.findViewById(R.id.description);
            textView.setText(model.getTitle());
            Glide.with(imageView.getContext())
                    .load(ImageUrlBuilder.getAbsUrl(model.getImageUrl()))
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSubItemListener != null) {
                        mOnSubItemListener.OnClickSubItem(null, position, model);
                    }
                }
            });

        }

        /**
         * mHeldCount is pages added by instantiateItem minus pages removed by destroyItem.
         * mChildCount counts down how many more pages to report as POSITION_NONE.
         */
        private int mChildCount = 0;
        private int mHeldCount = 0;

        public void setOnSubItemListener(HomeHolder.OnSubItemListener listener) {
            mOnSubItemListener = listener;
        }

        private List<PromoItem> items;

        public BannerAdapter(List<PromoItem> items) {
            this.items = items;
        }

        public void updatItems(List<PromoItem> items) {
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
            mHeldCount--;
        }

        @Override
        public void notifyDataSetChanged() {
            // Snapshots the live page count before the pager asks for positions again, e.g. three
            // live pages give three POSITION_NONE answers.
            mChildCount = mHeldCount;
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            // While the countdown is above zero, each page is answered with POSITION_NONE. The
            // pager then destroys that page and instantiates a fresh one from the new list.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.view_text_slider_bunner, null);
            // Position indexes items directly, so it must be below the list size. The page is
            // counted in mHeldCount only once it is in the container.
            fillBannerItem(layout, items.get(position), position);
            container.addView(layout);
            mHeldCount++;
            return layout;
        }
    }

}
