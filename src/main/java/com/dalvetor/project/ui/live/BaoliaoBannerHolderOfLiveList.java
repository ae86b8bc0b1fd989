/*
 * List row that shows a paged ad banner from a list of AdInfo. The constructor wires an
 * UltraViewPager to the inner BannerAdapter once. After that, bind swaps the adapter's list,
 * refreshes the pager and chooses the loop and indicator settings by item count. A click on a page
 * notifies the optional sub-item listener, then opens the live index screen for that ad.
 */
package com.dalvetor.project.ui.live;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tmall.ultraviewpager.UltraViewPager;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.AdInfo;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.news.article.holder.HolderActivated;
import com.dalvetor.project.news.article.holder.HomeHolder;

import java.util.List;

public class BaoliaoBannerHolderOfLiveList extends HomeHolder<List<AdInfo>> implements HolderActivated {

    UltraViewPager mBannerView;
    private BannerAdapter mBannerAdapter;

    /**
     * Last list given to bind; it is passed to the sub-item listener as the whole item when a page
     * is clicked.
     */
    private List<AdInfo> mItems;
    private OnSubItemListener mSubItemListener;
    private LinearLayout all_layout_banner;

    public BaoliaoBannerHolderOfLiveList(View itemView) {
        super(itemView);
        initHeaderView(itemView);
    }

    @Override
    public void bind(final List<AdInfo> items) {

        // Null or empty hides the row. The else branch shows itemView, mBannerView and
        // all_layout_banner again.
        if (items==null || items.isEmpty()){
            itemView.setVisibility(View.GONE);
            mBannerView.setVisibility(View.GONE);
            all_layout_banner.setVisibility(View.GONE);
            return;
       }else {
            mBannerView.setVisibility(View.VISIBLE);
            itemView.setVisibility(View.VISIBLE);
            all_layout_banner.setVisibility(View.VISIBLE);
       }

        // The adapter keeps this same list reference, and refresh then makes the pager rebuild its
        // pages.
        mItems = items;
        mBannerAdapter.updatItems(mItems);
        mBannerView.refresh();

        // Two or more ads loop, scroll themselves every 3000 ms and show an orange-focused dot
        // indicator at the bottom center. A single ad neither loops nor shows an indicator.
        if (mItems.size() > 1) {
            mBannerView.setInfiniteLoop(true);


            mBannerView.setAutoScroll(3000);
            mBannerView.initIndicator()
                    .setMargin(0, 0, 24, 24)
                    .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(getContext().getResources().getColor(R.color.btn_orange))
                    .setStrokeWidth(1)
                    .setStrokeColor(getContext().getResources().getColor(R.color.btn_orange))
                    .setNormalColor(Color.WHITE)
                    .setRadius(DeviceUtil.dp2px(getContext(),1.5f))
                    .setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                    .build();
        } else {
            mBannerView.setInfiniteLoop(false);
            mBannerView.disableIndicator();
        }
    }

    /**
     * Optional; page clicks still open the live screen when no listener is set.
     */
    public void setSubItemListener(OnSubItemListener listener) {
        mSubItemListener = listener;
    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBannerView != null) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBannerView != null) {
        }
    }

    /**
     * Activation maps to onResume, and deactivation maps to onPause.
     */
    @Override
    public void onActivate() {
        onResume();
    }

    @Override
    public void disActivate() {
        onPause();
    }

    private void initHeaderView(View convertView) {
        mBannerView = convertView.findViewById(R.id.banner_layout);
        all_layout_banner = convertView.findViewById(R.id.all_layout_banner);
        // The adapter starts with no items, so getCount returns 0 until bind supplies a list.
        mBannerAdapter = new BannerAdapter(null);
        mBannerView.setAdapter(mBannerAdapter);

        // Fixes the banner height at 400 pixels by changing its existing layout params, so the
        // layout must already provide params.
        int height = 400;
        ViewGroup.LayoutParams params = mBannerView.getLayoutParams();
        params.height = height;
    }

    private class BannerAdapter extends PagerAdapter {

        private List<AdInfo> items;

        public BannerAdapter(List<AdInfo> items) {
            this.items = items;
        }

        /**
         * Keeps the given list reference and notifies the pager; bind also calls refresh on the
         * pager afterwards.
         */
        public void updatItems(List<AdInfo> items) {
            this.items = items;
            notifyDataSetChanged();
        }


        /**
         * Fills one page with the ad's name and image; the image loads with high priority, no
         * animation and full disk caching.
         */
        public void fillBannerItem(View convertView, final AdInfo model, final int position) {
            ImageView imageView = convertView.findViewById(R.id.daimajia_slider_image);
            TextView description = convertView.findViewById(R.id.description);

            description.setText(model.getAdvtname());

            //图片加载
            Glide.with(imageView.getContext())
                    .load(ImageUrlBuilder.getAbsUrl(model.getImg()))
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the full list, the page position and the ad. The click
                    // then always sets the live-list preset and opens the live index screen for
                    // the ad id.
                    if (mSubItemListener != null) {
                        mSubItemListener.OnClickSubItem(mItems, position, model);
                    }


                    StatUtils.setPreset(StatUtils.Preset.LIST_LIVE);
                    LiveIndexUI.startActivity(getContext(), model.getId());

                }
            });
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            int layoutId = R.layout.view_live_banner_item_baoliao;

            // Inflated without a parent and added to the container by hand. The view itself is the
            // page key: isViewFromObject matches it by identity, and destroyItem removes it.
            ViewGroup convertView = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(layoutId, null);
            fillBannerItem(convertView, items.get(position), position);
            container.addView(convertView);
            return convertView;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewGroup view = (ViewGroup) object;
            container.removeView(view);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

}
