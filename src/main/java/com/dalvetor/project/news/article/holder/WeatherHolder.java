/*
 * Binds a home-feed item whose first promo element is a Weather into a card showing temperature,
 * date, a source label and a vertically scrolling, auto-advancing pager of headline titles. bind
 * copies the headline titles into the list field, then showRollNews wraps that same list in a
 * fresh BannerAdapter and attaches it to the pager. Tapping a page logs a click event and opens
 * ArticleDetailUI with the id of the headline at that position. The HolderActivated callbacks
 * forward to onResume and onPause.
 */
package com.dalvetor.project.news.article.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.tmall.ultraviewpager.UltraViewPager;
import com.dalvetor.project.R;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.entity.Weather;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.DateUtil;
import com.dalvetor.project.news.article.view.ArticleDetailUI;

import java.util.ArrayList;
import java.util.List;

public class WeatherHolder extends HomeHolder<IndexItem> implements HolderActivated {
    private static final int SPEED = 30;

    private TextView temeTextView;
    private TextView timeTextView;
    private TextView titleTextView;
    private ImageView icon;
    private ConstraintLayout all_weather_lay;

    private UltraViewPager mBannerView;
    BannerAdapter mBannerAdapter;

    /**
     * Titles of the bound weather's info items, in list order. The adapter built in showRollNews
     * holds this same list, so page i always shows the title of info item i.
     */
    private ArrayList<String> list = new ArrayList<>();
    private int moveSpeed = 2;
    private int moveSum = 0;
    private int lineHeight = 0;
    private Context context;

    /**
     * The pager scrolls vertically, so titles roll upward one after another like a ticker.
     */
    WeatherHolder(View view) {
        super(view);
        context = view.getContext();
        all_weather_lay = view.findViewById(R.id.all_weather_lay);
        icon = view.findViewById(R.id.imageView3);
        temeTextView = view.findViewById(R.id.textView3);
        timeTextView = view.findViewById(R.id.textView4);
        titleTextView = view.findViewById(R.id.textView6);
        mBannerView = view.findViewById(R.id.banner_layout);
        mBannerView.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
    }

    @Override
    public void bind(IndexItem item) {
        List<? extends PromoItem> items = item.getList();
        // Precondition: item.getList() is non-empty and its first element is a Weather. Otherwise
        // this throws IndexOutOfBoundsException or ClassCastException.
        Weather weather = (Weather) items.get(0);
        // With no info items, the whole weather layout is hidden, including the temperature and
        // date set below.
        if (weather.getvInformationList() == null || weather.getvInformationList().size() == 0) {
            all_weather_lay.setVisibility(View.GONE);
        } else {
            all_weather_lay.setVisibility(View.VISIBLE);
        }
        temeTextView.setText(String.valueOf(weather.getTemp()));
        timeTextView.setText(DateUtil.convertTime(weather.getTheTime(), "MM/dd"));
        ArrayList arrayList = new ArrayList();
        // A rebound holder shows only this item's titles.
        this.list.clear();
        if (weather.getvInformationList() != null && weather.getvInformationList().size() > 0) {
            // The source label comes from the first info item only.
            titleTextView.setText(weather.getvInformationList().get(0).getSource());
            for (int i = 0; i < weather.getvInformationList().size(); i++) {
                this.list.add(weather.getvInformationList().get(i).getTitle());
            }
        }
        showRollNews(weather);
        itemView.setTag(weather);
    }

    @Override
    protected View getView() {
        return itemView;
    }

    private void showRollNews(Weather weather) {
        // A new adapter is built on every bind, so the pager always shows the list just refilled
        // above.
        mBannerAdapter = new BannerAdapter(list);
        mBannerAdapter.setOnSubItemListener(new OnSubItemListener() {
            @Override
            public void OnClickSubItem(Object obj, int position, Object other) {
                // position indexes the weather's info list directly, which matches because pages
                // are built from the titles in the same order.
                StatUtils.addAppClickEvent(StatEvent.AppClickEvent.HOME_PAGE_TIPS, String.format("首页-提示-%s", weather.getvInformationList().get(position).getTitle()));
                Intent intent = new Intent(getContext(), ArticleDetailUI.class);
                intent.putExtra("id", weather.getvInformationList().get(position).getId());
                context.startActivity(intent);
            }
        });
        mBannerView.setAdapter(mBannerAdapter);
        // The pager loops endlessly and advances every 3000 ms, so a new title appears every three
        // seconds.
        mBannerView.setInfiniteLoop(true);
        mBannerView.setAutoScroll(3000);
        setView(weather);
        stopTimer();
        runRoll();
    }

    public void setView(Weather weather) {
        final int len = list.size();
        for (int i = 0; i < len * 2; i++) {
            TextView tv = new TextView(context);
            int textIndex = i % len;
            if (textIndex >= list.size()) {
                return;
            }
            String text = list.get(textIndex);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(80, 0, 0, 0);
            tv.setId(i);
            tv.setTextSize(12);
            tv.setTextColor(context.getResources().getColor(R.color.FF333333));
            tv.setText(text);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Pager adapter that makes one text page per title and reports taps on a page to the
     * registered listener.
     */
    private class BannerAdapter extends PagerAdapter {
        private List<String> items;
        private OnSubItemListener mOnSubItemListener;

        public BannerAdapter(List<String> items) {
            this.items = items;
        }

        /**
         * Replacing the list goes through notifyDataSetChanged, so the countdown in
         * getItemPosition makes the current pages rebuild.
         */
        public void updatItems(List<String> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public void fillBannerItem(final View view, final String model, final int position) {

            TextView textView = view.findViewById(R.id.description);
            textView.setText(model);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSubItemListener != null) {
                        // Passes null as obj, the page position, and the title as other; the
                        // listener in showRollNews uses only the position.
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
            // The page is inflated without a parent and added by hand; destroyItem removes it
            // again, and because the view itself is returned, isViewFromObject can compare by
            // identity.
            ViewGroup view = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.view_only_text_slider_bunner, null);
            fillBannerItem(view, items.get(position), position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ViewGroup) object);
        }

        /**
         * How many more getItemPosition calls should still answer POSITION_NONE after the last
         * data change.
         */
        private int mChildCount = 0;

        @Override
        public void notifyDataSetChanged() {
            // The count is taken before super is called, because the pager asks getItemPosition
            // about its existing pages during that call.
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        // Forces the pager to recreate pages after a data change
        @Override
        public int getItemPosition(Object object) {
            // Example: with 3 titles, the next 3 calls return POSITION_NONE, so 3 pages are
            // destroyed and rebuilt. Later calls fall back to super, which returns
            // POSITION_UNCHANGED.
            if (mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }
    }


    @Override
    public void onPause() {
        stopTimer();
    }

    @Override
    public void onResume() {
        runRoll();
    }

    private void stopTimer() {
    }

    public void runRoll() {
    }

    /**
     * Being activated is treated as a resume, and disActivate is treated as a pause.
     */
    @Override
    public void onActivate() {
        onResume();
    }

    @Override
    public void disActivate() {
        onPause();
    }
}
