/*
 * Shows a list of promo items as rows, either in one plain vertical layout or as pages in an
 * auto-playing pager with a dot indicator. bind splits the list into sublists with Utils.splitArr,
 * chooses the pager when there is more than one sublist and the plain layout otherwise, and sets
 * up the "more" link. Both layouts build rows through getArticleItemVIew, which reuses child views
 * and the ItemJyqPositionHolder tagged on them. The pager adapter holds the same mDataList object
 * that bind refills. Auto-play is started and stopped by bind, by onPause and onResume, and by the
 * activation callbacks, which call those two.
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

public class PromoPositionHolder extends PromoTitleHolder implements HolderActivated {
    private static final String TAG = "PromoArticleHolder";
    /**
     * Interval passed to every play call on the pager.
     */
    private static final int PAGE_CHANGE_DURATION = 9000;

    ADViewPager mManyLayout;

    /**
     * The DataPageAdapter keeps a reference to this same list, so it is cleared and refilled,
     * never replaced.
     */
    private List<List> mDataList;
    private LinearLayout mOneLayout;
    private LinearLayout mIndicate;
    private LayoutInflater mLayoutInflater;

    private BaseAdapter mPagerAdapter;
    /**
     * Index of the last page the pager reported as selected; the posted indicator update reads it.
     */
    private int mCurrentPage;
    private Context mContext;
    private LinearLayout promo_more;

    public PromoPositionHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
        mManyLayout = itemView.findViewById(R.id.many_layout);
        mDataList = new ArrayList<>();
        mOneLayout = itemView.findViewById(R.id.one_layout);
        promo_more = itemView.findViewById(R.id.promo_more);
        initIndicate();
    }

    @Override
    public void bind(final IndexItem data) {
        super.bind(data);
        List list = data.getList();

        // Refilling in place keeps the adapter's reference valid; notifyDataSetChanged then makes
        // the pager see the new pages.
        mDataList.clear();
        mDataList.addAll(Utils.splitArr(0, 3, list));

        if(mDataList.size() > 1)
            updateManyLayout();
        else
            updateSingleLayout();

        // The "more" row is visible only for a non-empty app link, and the listener checks the
        // link again before opening it.
        if(data.getAppLink() != null && data.getAppLink().length() != 0)
            promo_more.setVisibility(View.VISIBLE);
         else
            promo_more.setVisibility(View.GONE);
        promo_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(data.getAppLink())) {
                    InternalLinksTool.gotoLink(v.getContext(), data.getAppLink());
                }
            }
        });
    }



    private void updateSingleLayout() {
        mIndicate.setVisibility(View.GONE);
        mManyLayout.setVisibility(View.GONE);
        mOneLayout.setVisibility(View.VISIBLE);
        // The hidden pager shares mDataList, which just shrank: tell it, and stop its auto-play.
        if (mPagerAdapter != null) {
            mPagerAdapter.notifyDataSetChanged();
            if (mManyLayout.isPlaying()) {
                mManyLayout.stop();
            }
        }

        // Reuses the rows already in mOneLayout: extra children are removed, existing ones are
        // rebound, and missing ones are appended. Example: 5 children and 3 items removes 2 and
        // rebinds 3.
        List<PromoItem> list = mDataList.get(0);
        int count = list.size();
        int childCount = mOneLayout.getChildCount();
        if (childCount > count) {
            mOneLayout.removeViews(count, childCount - count);
        }
        for (int i = 0; i < count; i++) {
            final View convertView = mOneLayout.getChildAt(i);
            View view = getArticleItemVIew(list.get(i), convertView, mOneLayout);
            if (convertView == null) {
                mOneLayout.addView(view);
            }
        }
    }

    private void updateManyLayout() {
        mIndicate.setVisibility(View.VISIBLE);
        mManyLayout.setVisibility(View.VISIBLE);
        mOneLayout.setVisibility(View.GONE);
        // The adapter, page listener and first play are set up once; later binds only notify the
        // existing adapter.
        if (mPagerAdapter == null) {
            mPagerAdapter = new DataPageAdapter(mDataList);
            mManyLayout.setAdapter(mPagerAdapter);
            mManyLayout.setPositionChange(-2);
            mManyLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    mCurrentPage = position;
                    updateIndicate(mDataList.size(), position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            mManyLayout.play(PAGE_CHANGE_DURATION);
        } else {
            mManyLayout.getAdapter().notifyDataSetChanged();
        }
        // Posted, so it runs after this bind returns. It highlights the dot of the last page
        // the pager reported as selected.
        mManyLayout.post(new Runnable() {
            @Override
            public void run() {
                updateIndicate(mDataList.size(), mCurrentPage);
            }
        });

        if(mDataList.size() == 1){
        	mManyLayout.setScanScroll(false);
        	mManyLayout.stop();
        } else {
        	mManyLayout.setScanScroll(true);
            if (!mManyLayout.isPlaying()) {
                // Restarts auto-play that a single-page bind stopped.
                mManyLayout.play(PAGE_CHANGE_DURATION);
            }
        }
    }

    private void initIndicate() {
        mIndicate = itemView.findViewById(R.id.indicate_layout);
    }

    /**
     * Does nothing for one page or none. Otherwise it makes the dot count match size and colours
     * the selected dot with the theme colour and the rest grey. Example: size 3 with 5 dots
     * removes the last 2; size 4 with 2 dots adds 2.
     */
    private void updateIndicate(int size, int select) {
        Log.d(TAG, "updateIndicate() called with: size = [" + size + "], select = [" + select + "]");
        int childCount = mIndicate.getChildCount();

        if (size <= 1) {
            return;
        }

        if (childCount > size) {
            mIndicate.removeViews(size, childCount - size);
        } else if (childCount < size) {
            for (int i = 0; i < size - childCount; i++) {
                View view = createIndicateView();
                mIndicate.addView(view);
            }
        }

        mIndicate.setVisibility(View.VISIBLE);
        for (int i = 0; i < size; i++) {
            if (select == i) {
                mIndicate.getChildAt(i).setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
            } else {
                mIndicate.getChildAt(i).setBackgroundColor(Color.parseColor("#b3b3b3"));
            }
        }
    }

    private View createIndicateView() {
        View view = new View(getContext());
        int px = DeviceUtil.dp2px(getContext(), 4);
        // Each dot is 20dp wide and 2dp tall with 4dp side margins; at density 2, px = 8 gives
        // 40x4 pixels with 8px margins.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px * 5, px / 2);
        params.leftMargin = px;
        params.rightMargin = px;
        view.setLayoutParams(params);
        return view;
    }

    @Override protected void onClickMore() {
        super.onClickMore();
    }

    @Override public void onPause() {
         // Stops auto-play while the holder is paused or deactivated.
         if (mManyLayout != null && mManyLayout.isPlaying()) {
                mManyLayout.stop();
            }
    }

    @Override
    public void onResume() {
                // Restarts auto-play only when the pager has more than one page, so a single page
                // stays still.
                if (mManyLayout != null && !mManyLayout.isPlaying() && mManyLayout.getAdapter() != null
                        && mManyLayout.getAdapter().getCount() > 1) {
                    mManyLayout.play(PAGE_CHANGE_DURATION);
                }

    }

    @Override public void onActivate() {
        onResume();
    }

    @Override public void disActivate() {
        onPause();
    }

    /**
     * Builds one vertical LinearLayout per sublist of mDataList, with one row per item.
     */
    private class DataPageAdapter extends BaseAdapter {
        private List<List> datas;

        public DataPageAdapter(List<List> datas) {
            this.datas = datas;
        }

        @Override public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override public Object getItem(int position) {
            return datas.get(position);
        }

        @Override public long getItemId(int position) {
            // Every page has id 0.
            return 0;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            List<PromoItem> list = datas.get(position);
            int count = list.size();
            LinearLayout layout;
            // A recycled LinearLayout is reused with its extra rows trimmed; rows are then rebound
            // or added in the same way as in updateSingleLayout.
            if (convertView == null || !(convertView instanceof LinearLayout)) {
                layout = new LinearLayout(mContext);
                layout.setOrientation(LinearLayout.VERTICAL);
            } else {
                layout = (LinearLayout) convertView;
                int childCount = layout.getChildCount();
                if (childCount > count) {
                    layout.removeViews(count, childCount - count);
                }
            }

            for (int i = 0; i < count; i++) {
                final View convertView1 = layout.getChildAt(i);
                View view = getArticleItemVIew(list.get(i), convertView1, layout);
                if (convertView1 == null) {
                    layout.addView(view);
                }
            }
            return layout;
        }

    }

    /**
     * A null view is inflated and tagged with a new ItemJyqPositionHolder; otherwise the holder is
     * read back from the tag, so any reused view must have been created here. The sub-item
     * listener is replaced on each call and logs a click stat with the title when the clicked
     * object is a PromoItem.
     */
    private View getArticleItemVIew(PromoItem info, View view, final ViewGroup parent) {
        ItemJyqPositionHolder holder;
        LogUtil.d(TAG, "getArticleItemVIew: viewtype  view " + view);
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.item_jyq_position, parent, false);
            holder = new ItemJyqPositionHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemJyqPositionHolder) view.getTag();
        }
        holder.update(info);
        holder.setSubItemListener(new BaseRecyclerViewHolder.OnItemClick() {
            @Override
            public void onClick(View view, int position, Object object) {
                if(object!=null&&object instanceof PromoItem) {
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_PARMO,
                            ((PromoItem) object).getTitle());
                }
            }

        });
        return view;
    }

    @Override
    void onClickItem(PromoItem updateItem) {
        super.onClickItem(updateItem);
    }

    @Override protected View getView() {
        return itemView;
    }
}
