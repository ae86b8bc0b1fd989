/*
 * Shows a list of live sessions as a horizontally paging banner inside a home list row. The
 * constructor finds the pager, attaches an inner adapter that starts empty, sizes the pager from
 * the screen width and builds a right-bottom dot indicator once. bind then hands each new list to
 * the adapter and switches looping and auto-scroll by item count. The inner adapter inflates one
 * page per item and fills its title, start time, status badge and cover image; a tap on a page
 * notifies the optional sub-item listener before opening the live page for that item's id. After
 * each bind the holder's list and the adapter's list are the same object.
 */
package com.dalvetor.project.ui.live;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.news.article.holder.HolderActivated;
import com.dalvetor.project.news.article.holder.HomeHolder;

import java.util.List;

public class LiveBannerHolder extends HomeHolder<List<LiveInfoBean>> implements HolderActivated {
    /**
     * Same list reference the adapter holds; the click handler passes it whole to the sub-item
     * listener, so the listener gets the full banner list as well as the tapped item.
     */
    private List<LiveInfoBean> mItems;
    UltraViewPager mBannerView;
    private BannerAdapter mBannerAdapter;

    private OnSubItemListener mSubItemListener;

    public LiveBannerHolder(View view){
        super(view);

        initHeaderView(view);
    }

    @Override
    public void bind(List<LiveInfoBean> data) {
        // Null or empty input collapses the row with GONE so it takes no space, and returns before
        // the adapter is touched, leaving the previous pages in the adapter.
        if (data == null || data.isEmpty()) {
            itemView.setVisibility(View.GONE);
            mBannerView.setVisibility(View.GONE);
            return;
        }

        mBannerView.setVisibility(View.VISIBLE);
        itemView.setVisibility(View.VISIBLE);

        mItems = data;

        // The adapter receives the new list before refresh, so refresh runs with the new count
        // already in place.
        mBannerAdapter.updatItems(mItems);

        mBannerView.refresh();
        // Looping and a 3000 ms auto-scroll are turned on only for two or more items; a single
        // item gets a non-looping pager.
        if(mItems != null && mItems.size() >1){
            mBannerView.setInfiniteLoop(true);
            mBannerView.setAutoScroll(3000);
        } else {
            mBannerView.setInfiniteLoop(false);
        }
    }

    /**
     * Maps a status code to a badge image: 1 shows icon_will_new, 2 shows icon_playing_new and 3
     * shows icon_playback_new. Any other value hides the image with INVISIBLE, so it keeps its
     * space in the layout.
     */
    public static void setLiveStatus(ImageView stateImage, int status) {
        if (status == 1) {
            stateImage.setBackgroundResource(R.drawable.icon_will_new);
            stateImage.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            stateImage.setBackgroundResource(R.drawable.icon_playback_new);
            stateImage.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            stateImage.setBackgroundResource(R.drawable.icon_playing_new);
            stateImage.setVisibility(View.VISIBLE);
        } else {
            stateImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Text form of the same mapping, used for banner pages: 1, 2 and 3 each set a colored rounded
     * background and a string resource. For any other value statusBg stays null, so the final
     * setBackground clears any earlier background while the view is hidden but still laid out.
     */
    public static void setLiveStatus(TextView status, int liveStatus) {
        Drawable statusBg = null;
        status.setVisibility(View.VISIBLE);
        if (liveStatus == 1) {
            statusBg = status.getContext().getResources().getDrawable(R.drawable.shape_radius4_colore_orange);
            status.setText(R.string.live_status_pre);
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

    /**
     * Both activation hooks forward to the resume and pause calls, so activating the holder
     * behaves like resuming it.
     */
    @Override
    public void onActivate() {
        onResume();
    }

    @Override
    public void disActivate() {
        onPause();
    }

    /**
     * Runs once from the constructor, so the adapter exists before any bind. The pager height is
     * 0.463 of the screen width: a 1080 px wide screen gives 1080 * 0.463 = 500.04, which is cast
     * down to 500 px.
     */
    private void initHeaderView(View view){
        mBannerView = view.findViewById(R.id.banner_layout);

        mBannerAdapter = new BannerAdapter(null);
        mBannerView.setAdapter(mBannerAdapter);

        mBannerView.getLayoutParams().height = (int)(DeviceUtil.getScreenWidth(itemView.getContext())*0.463f);
        // The indicator is configured and built once here, so its margins, colors and 3 dp radius
        // stay the same for every later bind.
        mBannerView.initIndicator();
        mBannerView.getIndicator()
                .setMargin(0, 0, 24, 24)
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                .setFocusColor(Color.WHITE)
                .setNormalColor(Color.DKGRAY)
                .setRadius(DeviceUtil.dp2px(view.getContext(),3f));
        mBannerView.getIndicator().setGravity(Gravity.RIGHT|Gravity.BOTTOM);
        mBannerView.getIndicator().build();


    }

    /**
     * Pager adapter with one page per LiveInfoBean; getCount reports 0 while the list is null, so
     * the pager starts with no pages.
     */
    private class BannerAdapter extends PagerAdapter{
        private List<LiveInfoBean> items;

        public BannerAdapter(List<LiveInfoBean> items) {
            this.items = items;
        }

        /**
         * Replaces the list reference rather than copying it, then tells the pager that the data
         * set changed.
         */
        public void updatItems(List<LiveInfoBean> items){
            this.items = items;
            notifyDataSetChanged();
        }

        public void fillBannerItem(View view, final LiveInfoBean model, final int position) {
            ImageView imageView = view.findViewById(R.id.daimajia_slider_image);
            TextView text = view.findViewById(R.id.description);
            TextView status = view.findViewById(R.id.live_status);
            TextView time = view.findViewById(R.id.live_time);
            text.setText(model.getTitle());
            int liveStatus = model.getStatus();
            time.setText(DateUtil.getLiveTime(model.getStartTime()));
            setLiveStatus(status, liveStatus);
            Glide.with(imageView.getContext()).load(ImageUrlBuilder.getAbsUrl(model.getLiveImg())).priority(Priority.HIGH)
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

            // The listener captures this page's position and model. A tap reports to the sub-item
            // listener first when one is set, then sets the LIST_LIVE stat preset before starting
            // the live page with the item's id.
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
            // Inflated without a parent, so the root's layout_ attributes are not applied and the
            // container supplies the layout params when the page is added.
            ViewGroup v = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.view_live_banner_item, null);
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
