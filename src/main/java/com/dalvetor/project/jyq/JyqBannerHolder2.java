/*
 * Shows a horizontally paged, card-style carousel of promo items inside a home list row, with the
 * inner PagerAdapter inflating one page view per item. bind reads the list from an IndexItem. The
 * first call builds the adapter, the click forwarding and the page geometry, and later calls swap
 * in the new list and refresh the pager. onActivate and disActivate map to onResume and onPause,
 * which start or stop a three-second auto scroll. Looping and auto scroll are enabled only when
 * the list has more than one item. A page click travels from the adapter's listener to the
 * holder's mSubItemListener, which receives the whole list as the parent argument.
 */
package com.dalvetor.project.jyq;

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
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.holder.HolderActivated;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.widget.page.CardTransformer;

import java.util.List;

/**
 * 轮播图 支持空白自适应
 */
public class JyqBannerHolder2 extends HomeHolder<IndexItem> implements HolderActivated {

    /**
     * Carousel view found in initHeaderView from the constructor; onResume and onPause null-check
     * it before touching auto scroll.
     */
    UltraViewPager mBannerView;

    BannerAdapter mBannerAdapter;

    private HomeHolder.OnSubItemListener mSubItemListener;

    /**
     * Activation by the surrounding list is handled as a resume, so auto scroll is re-evaluated
     * each time the row becomes active.
     */
    @Override
    public void onActivate() {
        onResume();
    }

    /**
     * Deactivation is handled as a pause, which stops auto scroll.
     */
    @Override
    public void disActivate() {
        onPause();
    }

    private class BannerAdapter extends PagerAdapter {
        private List<PromoItem> items;
        private OnSubItemListener mOnSubItemListener;
        /**
         * Number of pages that must still answer POSITION_NONE after the latest
         * notifyDataSetChanged; it is copied from mHeldCount and counted down in getItemPosition.
         */
        private int mChildCount = 0;
        /**
         * Pages currently attached to the container: incremented in instantiateItem and
         * decremented in destroyItem.
         */
        private int mHeldCount = 0;

        public BannerAdapter(List<PromoItem> items) {
            this.items = items;
        }

        /**
         * Replaces the list reference and notifies, which through the override below makes the
         * pager rebuild every attached page.
         */
        public void updatItems(List<PromoItem> data) {
            this.items = data;
            notifyDataSetChanged();
        }

        /**
         * The click listener captures the position and model from bind time and passes null as the
         * parent; the holder's forwarding listener substitutes the whole list.
         */
        public void fillBannerItem(View convertView, final PromoItem model, final int position) {
            ImageView imageView = convertView.findViewById(R.id.daimajia_slider_image);
            TextView description = convertView.findViewById(R.id.description);
            description.setText(model.getTitle());
            Glide.with(imageView.getContext())
                    .load(ImageUrlBuilder.getAbsUrl(model.getImageUrl()))
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSubItemListener != null) {
                        mOnSubItemListener.OnClickSubItem(null, position, model);
                    }
                }
            });
        }

        public void setOnSubItemListener(OnSubItemListener onSubItemListener) {
            this.mOnSubItemListener = onSubItemListener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, so the page gets its layout params when addView attaches
            // it to the pager.
            ViewGroup view = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.view_text_slider_bunner, null);
            PromoItem cmsBanner = items.get(position);
            fillBannerItem(view, cmsBanner, position);
            container.addView(view);
            mHeldCount++;
            return view;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ViewGroup) object);
            mHeldCount--;
        }

        @Override
        public void notifyDataSetChanged() {
            // Snapshots the attached pages so that each of them answers POSITION_NONE once. For
            // example, 3 held pages give 3 POSITION_NONE answers before the default result
            // returns, so ViewPager recreates them from the new list instead of keeping stale
            // views.
            mChildCount = mHeldCount;
            super.notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }

    private IndexItem mItem;
    private List<PromoItem> mItems;
    /**
     * Only the first bind creates the adapter and sets geometry; later binds reuse both.
     */
    private boolean isFirst = true;

    @Override
    protected View getView() {
        return itemView;
    }


    public JyqBannerHolder2(ViewGroup parent) {
        super(parent, R.layout.item_scroll_banner);
        initHeaderView(itemView);
    }

    private void initHeaderView(View headerView) {
        mBannerView = headerView.findViewById(R.id.banner_layout);
        mBannerView.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL);
        LogUtil.d("initHeaderView() called with: headerView = [" + headerView + "]");
    }

    @Override
    public void bind(IndexItem data) {
        LogUtil.d("bind() called with: data = [" + data + "]");
        mItem = data;
        mItems = data.getList();
        // Adapter, click forwarding and page sizing are created once for this holder.
        if (isFirst) {
            isFirst = false;
            mBannerAdapter = new BannerAdapter(mItems);
            mBannerAdapter.setOnSubItemListener(new HomeHolder.OnSubItemListener() {
                @Override
                public void OnClickSubItem(Object parent, int position, Object item) {
                    if (mSubItemListener != null) {
                        mSubItemListener.OnClickSubItem(mItems, position, item);
                    }
                }
            });

            mBannerView.setAdapter(mBannerAdapter);

            /**
             * 宽度为屏幕宽度减去间距
             */
            int screenWidth = DeviceUtil.getScreenWidth(getContext());
            int padding = DeviceUtil.dp2px(getContext(), 24);
            mBannerView.setMultiScreen(1f - (float) padding / screenWidth);
            mBannerView.setItemRatio(2.16f);
            // A negative margin of twice the padding (−144 px in the example) pulls neighbouring
            // cards in so that their edges show beside the current one.
            mBannerView.getViewPager().setPageMargin(-padding - padding);
            mBannerView.setMaxHeight(800);
            mBannerView.setAutoMeasureHeight(true);
            mBannerView.setPageTransformer(false, new CardTransformer());
        } else {
            mBannerAdapter.updatItems(mItems);
            mBannerView.refresh();
        }
        // A list of zero or one item neither loops nor auto scrolls; larger lists rotate every
        // 3000 ms.
        if (mItems != null && mItems.size() < 2) {
            mBannerView.setInfiniteLoop(false);
            mBannerView.disableAutoScroll();
        } else {
            mBannerView.setAutoScroll(3000);  // 设置自动轮播
            mBannerView.setInfiniteLoop(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("app", getClass().getName() + " onResume() called");
        if (mBannerView != null) {
            mBannerView.disableAutoScroll();
            if (mItems != null && mItems.size() > 1) {
                mBannerView.setInfiniteLoop(true);
                mBannerView.setAutoScroll(3000);  // 设置自动轮播
                mBannerView.scrollNextPage();     // 重新开启轮播
            } else {
                mBannerView.disableAutoScroll();
                mBannerView.setInfiniteLoop(false);
            }

        }
    }

    /**
     * Can be set before or after bind, because the adapter's listener reads this field at click
     * time.
     */
    public void setSubItemListener(HomeHolder.OnSubItemListener listener) {
        mSubItemListener = listener;

    }

    /**
     * Stops auto scroll while the row or screen is paused; onResume re-enables it.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.d("app", getClass().getName() + " onPause() called");
        if (mBannerView != null) {
            mBannerView.disableAutoScroll();
        }
    }

}
