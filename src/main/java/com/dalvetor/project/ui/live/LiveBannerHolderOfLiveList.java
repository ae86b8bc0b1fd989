/*
 * Variant of the live banner row for the live list screen, framed by a promo header that shows how
 * many sessions are listed and a "more" link. bind fills the adapter, writes the count into the
 * header and re-attaches the more-link click. Only when there are at least two items does it turn
 * on looping, a 3000 ms auto-scroll and an orange-outlined centered indicator; with one item the
 * indicator is disabled instead. Pages use a richer layout that also shows the host account's
 * circular icon and name. Tapping a page reports to the optional sub-item listener, sets the
 * LIST_LIVE stat preset and opens the live page by id.
 */
package com.dalvetor.project.ui.live;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.news.article.holder.HolderActivated;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.view.AllListUI;

import java.util.List;

public class LiveBannerHolderOfLiveList extends HomeHolder<List<LiveInfoBean>> implements HolderActivated {
    /**
     * Shared with the adapter after bind and passed whole to the sub-item listener when a page is
     * tapped.
     */
    private List<LiveInfoBean> mItems;
    UltraViewPager mBannerView;
    private LinearLayout promo_more;
    private TextView promo_title;
    private LinearLayout all_layout_banner;
    private TextView promo_more_text;
    private BannerAdapter mBannerAdapter;

    private OnSubItemListener mSubItemListener;

    public LiveBannerHolderOfLiveList(View view){
        super(view);

        initHeaderView(view);
    }

    @Override
    public void bind(List<LiveInfoBean> data) {
        // Null or empty data hides the row, the pager and the outer banner container with GONE and
        // returns, so the header count keeps its previous text.
        if (data == null || data.isEmpty()) {
            itemView.setVisibility(View.GONE);
            mBannerView.setVisibility(View.GONE);
            all_layout_banner.setVisibility(View.GONE);
            return;
        }

        mBannerView.setVisibility(View.VISIBLE);
        itemView.setVisibility(View.VISIBLE);
        all_layout_banner.setVisibility(View.VISIBLE);

        mItems = data;

        mBannerAdapter.updatItems(mItems);

        // The header shows the item count followed by a fixed suffix: for 5 items the text becomes
        // "5" plus that suffix, replacing the suffix-only text set in initHeaderView.
        promo_more_text.setText(mItems.size()+"场即将开始");
        // A new listener replaces the old one on each bind; it opens the full list screen with the
        // fixed argument "4", which does not depend on the bound items.
        promo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 显示更多预告直播列表
                AllListUI.startActivity(getContext(), "4");
            }
        });

        mBannerView.refresh();

        // The indicator is rebuilt here on every bind with two or more items, so its style is set
        // in this block: 24 px left and bottom margins, 10 px padding, an orange focus color and
        // stroke, and a 1.5 dp radius converted to pixels.
        if(mItems != null && mItems.size() >1){
            mBannerView.setInfiniteLoop(true);
            mBannerView.setAutoScroll(3000);
            mBannerView.initIndicator()
                    .setMargin(24, 0, 24, 24)
                    .setIndicatorPadding(10)
                    .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(getContext().getResources().getColor(R.color.btn_orange))
                    .setStrokeWidth(1)
                    .setStrokeColor(getContext().getResources().getColor(R.color.btn_orange))
                    .setNormalColor(Color.WHITE)
                    .setRadius(DeviceUtil.dp2px(getContext(),1.5f))
                    .setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM).build();

        } else {
            // With a single item, looping is off and the indicator is disabled.
            mBannerView.setInfiniteLoop(false);
            mBannerView.disableIndicator();
        }
    }

    /**
     * Same status mapping as LiveBannerHolder, except that status 1 uses a green background and a
     * literal text instead of a string resource. Unknown values leave statusBg null, which clears
     * the background while the view stays INVISIBLE.
     */
    public static void setLiveStatus(TextView status, int liveStatus) {
        Drawable statusBg = null;
        status.setVisibility(View.VISIBLE);
        if (liveStatus == 1) {
            statusBg = status.getContext().getResources().getDrawable(R.drawable.shape_radius4_color_green);
            status.setText("预约");
        } else if (liveStatus == 3) {
            statusBg = status.getContext().getResources().getDrawable(R.drawable.shape_color4a90e2_radius4);
            status.setText(R.string.live_status_end);
        } else if (liveStatus == 2) {
            statusBg = status.getContext().getResources().getDrawable(R.drawable.shape_radius4_coloreb2a4d);
            status.setText(R.string.live_status_living);
        } else {
            status.setVisibility(View.INVISIBLE);
        }

        status.setBackground(statusBg);
    }

    public void setSubItemListener(OnSubItemListener subItemListener) {
        mSubItemListener = subItemListener;
    }

    @Override
    protected View getView() {
        return itemView;
    }

    @Override
    public void onResume(){
        super.onResume();
        if(mBannerView !=null){
        }
    }

    @Override
    public void onPause(){
        super.onPause();

        if(mBannerView !=null){
        }
    }

    @Override
    public void onActivate() {
        onResume();
    }

    @Override
    public void disActivate() {
        onPause();
    }

    /**
     * Called once from the constructor. It looks up the header views, sets the fixed header title
     * and a suffix-only count text that bind later replaces.
     */
    private void initHeaderView(View view){

        promo_title = view.findViewById(R.id.promo_title);
        promo_more = view.findViewById(R.id.promo_more);
        promo_more_text = view.findViewById(R.id.promo_more_text);
        promo_title.setText("直播预告");
        promo_more_text.setText("场即将开始");

        mBannerView = view.findViewById(R.id.banner_layout);
        all_layout_banner = view.findViewById(R.id.all_layout_banner);

        // Starts with a null list, so getCount is 0 until the first bind.
        mBannerAdapter = new BannerAdapter(null);
        mBannerView.setAdapter(mBannerAdapter);

        // The height is a fixed 300 px, because layout params are in pixels; unlike
        // LiveBannerHolder's height, it does not follow the screen width.
        mBannerView.getLayoutParams().height = 300;
    }

    private class BannerAdapter extends PagerAdapter{
        private List<LiveInfoBean> items;

        public BannerAdapter(List<LiveInfoBean> items) {
            this.items = items;
        }

        /**
         * Swaps in the caller's list reference without copying it and notifies the pager.
         */
        public void updatItems(List<LiveInfoBean> items){
            this.items = items;
            notifyDataSetChanged();
        }

        public void fillBannerItem(View view, final LiveInfoBean model, final int position) {
            TextView promo_more_text = view.findViewById(R.id.promo_more_text);
            ImageView imageView = view.findViewById(R.id.daimajia_slider_image);
            TextView text = view.findViewById(R.id.description);
            TextView status = view.findViewById(R.id.live_status);
            ImageView liveAccountIcon = view.findViewById(R.id.imageView34);
            TextView liveAccountName = view.findViewById(R.id.textView65);
            TextView time = view.findViewById(R.id.live_time);
            text.setText(model.getTitle());
            // The host account icon is loaded as a circle through the app's image loader, while
            // the cover image below goes through Glide directly with high priority and
            // DiskCacheStrategy.ALL.
            GlideImageLoader.loadCircleImage(getContext(), model.getLiveAccountIcon(), liveAccountIcon);
            liveAccountName.setText(model.getLiveAccountName());
            int liveStatus = model.getStatus();
            // The start time uses a different DateUtil formatter from the one on
            // LiveBannerHolder's pages.
            time.setText(DateUtil.formatArticleTimeNewWill2(model.getStartTime()));
            setLiveStatus(status, liveStatus);
            Glide.with(imageView.getContext()).load(ImageUrlBuilder.getAbsUrl(model.getLiveImg())).priority(Priority.HIGH)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

            // Tap order: notify the sub-item listener if one is set, set the LIST_LIVE preset,
            // then start the live page for this model's id.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSubItemListener != null) {
                        mSubItemListener.OnClickSubItem(mItems, position, model);
                    }
                    StatUtils.setPreset(StatUtils.Preset.LIST_LIVE);
                    LiveIndexUI.startActivity(getContext(), model.getId());
                }
            });
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Inflated with no parent, so the container supplies the layout params when addView
            // adds the page.
            ViewGroup v = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.view_live_banner_item_new_new, null);
            LiveInfoBean model = items.get(position);
            fillBannerItem(v, model, position);
            container.addView(v);
            return v;
        }

        @Override
        public int getCount() {
            return items == null ? 0: items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ViewGroup)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
