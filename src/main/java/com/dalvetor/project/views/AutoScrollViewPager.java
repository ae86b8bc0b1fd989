/*
 * A vertical, white container that pages through a list of pages, where each page is itself a list
 * of items stacked vertically, with an optional row of indicator dots under the pager. setDataList
 * copies the pages into mDataList and builds the pager on first use through initData. It then
 * calls updateView, which rebuilds one dot per page and restarts auto-play. The adapter asks the
 * OnBindviewItem callback for one view per item, and the page-change listener moves the selected
 * dot.
 */
package com.dalvetor.project.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalvetor.project.R;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.widget.page.ADViewPager;

import java.util.ArrayList;
import java.util.List;

public class AutoScrollViewPager extends LinearLayout implements View.OnClickListener {
    private static final String TAG              = "AutoScrollViewPager";
    // adapter的SelectedDot视图id
    private              int    mSelectedDotPosition     = 0;
    // 数据源
    private              List<List>     mDataList;
    private              LinearLayout.LayoutParams mViewPagerParams;
    private              ADViewPager    mViewPager;
    private              BaseAdapter    mPagerAdapter;
    private              Context        mContext;

    // 圆点的布局参数
    private              LayoutParams   mDotParams;
    // 圆点布局
    private              LinearLayout   mDotLayout;
    // 圆点及圆点布局的布局参数
    private              LayoutParams   mDotLayoutParams;
    // 是否显示圆点
    private              boolean        isShowDot;
    // 接口:具体数据View实现
    private              OnBindviewItem mBindviewItem;

    /**
     * Must be set before the first setDataList call: the dot row is only built in initData, and
     * updateView and onPageSelected use mDotLayout whenever this flag is true.
     */
    public void setIsShowDot(boolean isShowDot) {
        this.isShowDot = isShowDot;
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
        init();
    }

    public AutoScrollViewPager(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    /**
     * dataList must not be null, since addAll would throw. The first call builds the pager. Later
     * calls only notify the adapter, because it reads the same mDataList. Either way, updateView
     * then rebuilds the dots and restarts auto-play.
     */
    public void setDataList(List<List> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        } else {
            mDataList.clear();
        }
        mDataList.addAll(dataList);
        // adapter数据处理
        if (mPagerAdapter == null) {
            initData();
        } else {
            mViewPager.getAdapter().notifyDataSetChanged();
        }
        updateView(0);
    }

    public void setBindviewItem(OnBindviewItem mBindviewItem) {
        this.mBindviewItem = mBindviewItem;
    }

    // 初始化数据,布局
    private void initData() {
        // Dots are five_dp square, with the same value as left and right margin, so neighbouring
        // dots sit two dot widths apart.
        int dotSize = mContext.getResources().getDimensionPixelSize(R.dimen.five_dp);
        mDotParams = new LayoutParams(dotSize, dotSize);
        mDotParams.setMargins(dotSize, 0, dotSize, 0);
        mViewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(mContext, 264));
        mPagerAdapter = new DataPageAdapter(mDataList);
        mViewPager = new ADViewPager(mContext);
        mViewPager.setPositionChange(-2);
        mViewPager.setLayoutParams(mViewPagerParams);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new MyPagerOnScrollChangeListener());
        addView(mViewPager);
        // The dot row is added below the pager only if isShowDot is already true here; it is
        // twenty_dp tall and centres its dots.
        if (isShowDot) {
            int distance = mContext.getResources().getDimensionPixelOffset(R.dimen.twenty_dp);
            mDotLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, distance);
            mDotLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            mDotLayout = new LinearLayout(mContext);
            mDotLayout.setLayoutParams(mDotLayoutParams);
            mDotLayout.setOrientation(LinearLayout.HORIZONTAL);
            mDotLayout.setGravity(Gravity.CENTER);
            addView(mDotLayout);
        }

    }

    private class DataPageAdapter extends BaseAdapter {
        private List<List> datas;

        public DataPageAdapter(List<List> datas) {
            super();
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled LinearLayout is trimmed to the page size and child i is rebound to item
            // i. For example, a layout with 4 children and a 2-item page drops children 2 and 3
            // and rebinds 0 and 1. A 3-item page over 1 child rebinds child 0 and appends new
            // views for items 1 and 2.
            List itemViewList = datas.get(position);
            View typeView = null;
            Log.d(TAG, "getView: " + convertView);
            LinearLayout ll;
            int listSize = itemViewList.size();
            if (convertView != null && convertView instanceof LinearLayout) {
                ll = (LinearLayout) convertView;

                int childCount = ll.getChildCount();
                if (childCount > listSize) {
                    ll.removeViews(listSize, childCount - listSize);
                }
            } else {
                ll = new LinearLayout(mContext);
                ll.setOrientation(LinearLayout.VERTICAL);
            }

            for (int i = 0; i < listSize; i++) {
                if (mBindviewItem != null) {
                    View bindview = ll.getChildAt(i);
                    typeView = mBindviewItem.onBindView(bindview, ll, i, itemViewList.get(i));
                    // The returned view is added only when no child existed at that index. An
                    // existing child must be updated in place by the binder, since a replacement
                    // it returns is never attached.
                    if (bindview == null) {
                        ll.addView(typeView);
                    }
                }
            }
            return ll;
        }
    }

    // viewpager滚动监听:动态设置选中的圆点
    private class MyPagerOnScrollChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {

        }

        /**
         * Uses the page position as the dot index: it selects that dot, clears the one in
         * mSelectedDotPosition and records the new index. Moving from page 0 to 1 selects dot 1
         * and clears dot 0.
         */
        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected: " + position);
            if (isShowDot) {
                View selView = mDotLayout.getChildAt(position);
                View previousDotView = mDotLayout.getChildAt(mSelectedDotPosition);
                selView.setSelected(true);
                if (previousDotView != null) {
                    previousDotView.setSelected(false);
                }
                mSelectedDotPosition = position;
            }
        }

    }

    /**
     * Stops auto-play while the dot row is rebuilt with one selector-backed dot per page, then
     * restarts play(3000) whenever data is present.
     */
    public void updateView(int position) {
        if (mViewPager != null) {
            mViewPager.stop();
        }
        if (mDotLayout != null) {
            mDotLayout.removeAllViews();
        }
        if (mDataList != null) {
            int size = mDataList.size();
            for (int i = 0; i < size; i++) {
                if (isShowDot) {
                    ImageView imageView = new ImageView(mContext);
                    // 设置圆点背景
                    imageView.setImageResource(R.drawable.icons_circle_selector);
                    imageView.setLayoutParams(mDotParams);
                    // The first dot starts selected and mSelectedDotPosition is reset to 0 so the
                    // next page change clears the right dot.
                    if (i == 0) {
                        imageView.setSelected(true);
                        mSelectedDotPosition = 0;
                    }
                    mDotLayout.addView(imageView);
                }
            }
            if (mViewPager != null) {
                mViewPager.play(3000);
            }
        }
    }

    /**
     * Requires setDataList to have run first, as mViewPager is only created in initData.
     */
    public void setCurrentItem(int item) {
        mViewPager.setRealCurrentItem(item);
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    // 接口:必须实现
    public interface OnBindviewItem {
        /**
         * Called once per page item, with the existing child at that index or null, the page
         * layout as parent, and the item; the returned view is used for new children.
         */
        public abstract View onBindView(View convertView, ViewGroup parent, int index, Object object);
    }

    /**
     * Restarts auto-play only when it is stopped and there are at least two pages, so a single
     * page stays still.
     */
    public void onResume() {
        if (mViewPager != null
                && !mViewPager.isPlaying()
                && mViewPager.getAdapter() != null
                && mViewPager.getAdapter().getCount() > 1)
            mViewPager.play(3000);
    }

    public void onPause() {
        LogUtil.d(TAG, " onPause : ");
        if (mViewPager != null && mViewPager.isPlaying()) {
            mViewPager.stop();
        }
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d(TAG, "onAttachedToWindow  ");
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d(TAG, "onAttachedToWindow  ");
    }

    protected void onDisplayHint(int hint) {
        super.onDisplayHint(hint);
        LogUtil.d(TAG, "onDisplayHint  " + hint);
    }

    @Override
    public void onClick(View v) {

    }
}
