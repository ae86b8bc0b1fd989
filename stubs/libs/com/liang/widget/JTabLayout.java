// Stand-in for JTabLayout (not served by any registry here): only what this app calls.
package com.liang.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.liang.jtablayout.tab.Tab;

import java.util.ArrayList;
import java.util.List;

/** A horizontal strip of text tabs with an underline under the selected one. */
public class JTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;
    public static final int GRAVITY_CENTER = 1;

    public interface BaseOnTabSelectedListener<T extends Tab> {
        void onTabSelected(T tab);

        void onTabUnselected(T tab);

        void onTabReselected(T tab);
    }

    public interface OnTabSelectedListener extends BaseOnTabSelectedListener<Tab> {
    }

    /** Shows the ViewPager page of the selected tab. */
    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;

        public ViewPagerOnTabSelectedListener(ViewPager viewPager) {
            this.viewPager = viewPager;
        }

        @Override
        public void onTabSelected(Tab tab) {
            if (viewPager != null && viewPager.getAdapter() != null
                    && tab.getPosition() >= 0 && tab.getPosition() < viewPager.getAdapter().getCount()) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private final List<BaseOnTabSelectedListener<Tab>> mListeners = new ArrayList<>();
    private final Strip mStrip;
    private int mSelected = -1;
    private int mNormalColor = Color.DKGRAY;
    private int mSelectedColor = Color.BLACK;
    private float mTextSizeSp = 15;
    private int mMode = MODE_SCROLLABLE;
    private int mGravity = GRAVITY_FILL;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageListener;
    private ViewPagerOnTabSelectedListener mPagerTabListener;
    private PagerAdapter mPagerAdapter;
    private final DataSetObserver mPagerObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }
    };

    public JTabLayout(Context context) {
        this(context, null);
    }

    public JTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mStrip = new Strip(context);
        addView(mStrip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- tabs

    @NonNull
    public Tab newTab() {
        Tab tab = new Tab();
        tab.setParent(this);
        return tab;
    }

    public void addTab(@NonNull Tab tab) {
        addTab(tab, mTabs.isEmpty());
    }

    public void addTab(@NonNull Tab tab, int position) {
        addTab(tab, position, mTabs.isEmpty());
    }

    public void addTab(@NonNull Tab tab, boolean setSelected) {
        addTab(tab, mTabs.size(), setSelected);
    }

    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        tab.setParent(this);
        mTabs.add(position, tab);
        if (mSelected >= position) {
            mSelected++;
        }
        final TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = mStrip.indexOfChild(v);
                if (index >= 0) {
                    selectTab(index);
                }
            }
        });
        tab.setView(view);
        mStrip.addView(view, position, tabParams());
        updatePositions();
        updateTabViews();
        if (setSelected) {
            selectTab(position);
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        if (mMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void updatePositions() {
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).setPosition(i);
        }
    }

    public void removeAllTabs() {
        for (Tab tab : mTabs) {
            tab.setPosition(-1);
            tab.setView(null);
        }
        mTabs.clear();
        mStrip.removeAllViews();
        mSelected = -1;
        mStrip.invalidate();
    }

    public int getTabCount() {
        return mTabs.size();
    }

    @Nullable
    public Tab getTabAt(int index) {
        return index < 0 || index >= mTabs.size() ? null : mTabs.get(index);
    }

    public int getSelectedTabPosition() {
        return mSelected;
    }

    public void selectTab(int position) {
        selectTab(position, true);
    }

    /** Selects the tab at position and tells the listeners; animate is accepted for compatibility. */
    public void selectTab(int position, boolean animate) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        Tab tab = mTabs.get(position);
        List<BaseOnTabSelectedListener<Tab>> listeners = new ArrayList<>(mListeners);
        if (position == mSelected) {
            for (BaseOnTabSelectedListener<Tab> l : listeners) {
                l.onTabReselected(tab);
            }
            return;
        }
        Tab old = getTabAt(mSelected);
        mSelected = position;
        updateTabViews();
        scrollToTab(position);
        if (old != null) {
            for (BaseOnTabSelectedListener<Tab> l : listeners) {
                l.onTabUnselected(old);
            }
        }
        for (BaseOnTabSelectedListener<Tab> l : listeners) {
            l.onTabSelected(tab);
        }
    }

    private void scrollToTab(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                View child = mStrip.getChildAt(position);
                if (child != null) {
                    smoothScrollTo(Math.max(0, child.getLeft() - (getWidth() - child.getWidth()) / 2), 0);
                }
            }
        });
    }

    private void updateTabViews() {
        for (int i = 0; i < mTabs.size(); i++) {
            TextView view = mTabs.get(i).getView();
            if (view == null) {
                continue;
            }
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp);
            view.setTextColor(i == mSelected ? mSelectedColor : mNormalColor);
            view.setSelected(i == mSelected);
        }
        mStrip.invalidate();
    }

    public void addOnTabSelectedListener(@NonNull BaseOnTabSelectedListener<Tab> listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(@NonNull BaseOnTabSelectedListener<Tab> listener) {
        mListeners.remove(listener);
    }

    public void clearOnTabSelectedListeners() {
        mListeners.clear();
    }

    // ---------------------------------------------------------------- styling

    public void setTabTextColors(int normalColor, int selectedColor) {
        mNormalColor = normalColor;
        mSelectedColor = selectedColor;
        updateTabViews();
    }

    /** Text size in sp. */
    public void setTabTextSize(int sizeSp) {
        mTextSizeSp = sizeSp;
        updateTabViews();
    }

    public void setSelectedTabIndicatorColor(int color) {
        mStrip.paint.setColor(color);
        mStrip.invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        mStrip.indicatorHeight = height;
        mStrip.invalidate();
    }

    public void setTabMode(int mode) {
        mMode = mode;
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            mStrip.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    public int getTabMode() {
        return mMode;
    }

    public void setTabGravity(int gravity) {
        mGravity = gravity;
        mStrip.setGravity(gravity == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
    }

    public int getTabGravity() {
        return mGravity;
    }

    // ---------------------------------------------------------------- view pager

    /** Tabs follow the pager's pages (titles from getPageTitle) and its current page. */
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        if (mViewPager != null) {
            if (mPageListener != null) {
                mViewPager.removeOnPageChangeListener(mPageListener);
            }
            if (mPagerTabListener != null) {
                removeOnTabSelectedListener(mPagerTabListener);
            }
        }
        setPagerAdapter(null);
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        mPageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        };
        viewPager.addOnPageChangeListener(mPageListener);
        mPagerTabListener = new ViewPagerOnTabSelectedListener(viewPager);
        addOnTabSelectedListener(mPagerTabListener);
        viewPager.addOnAdapterChangeListener(new ViewPager.OnAdapterChangeListener() {
            @Override
            public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
                if (pager == mViewPager) {
                    setPagerAdapter(newAdapter);
                }
            }
        });
        setPagerAdapter(viewPager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (mPagerAdapter != null) {
            try {
                mPagerAdapter.unregisterDataSetObserver(mPagerObserver);
            } catch (IllegalStateException ignored) {
                // was not registered
            }
        }
        mPagerAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mPagerObserver);
            populateFromPagerAdapter();
        }
    }

    private void populateFromPagerAdapter() {
        if (mPagerAdapter == null) {
            return;
        }
        int count = mPagerAdapter.getCount();
        if (count != mTabs.size()) {
            removeAllTabs();
            for (int i = 0; i < count; i++) {
                addTab(newTab().setTitle(mPagerAdapter.getPageTitle(i)), false);
            }
        } else {
            for (int i = 0; i < count; i++) {
                CharSequence title = mPagerAdapter.getPageTitle(i);
                if (title != null) {
                    mTabs.get(i).setTitle(title);
                }
            }
        }
        if (mViewPager != null && count > 0) {
            int current = mViewPager.getCurrentItem();
            if (current != mSelected) {
                selectTab(Math.min(current, count - 1));
            }
        }
    }

    /** Holds the tab views and draws the underline of the selected tab. */
    private final class Strip extends LinearLayout {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int indicatorHeight;

        Strip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setWillNotDraw(false);
            paint.setColor(Color.parseColor("#FF409EFF"));
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            View child = getChildAt(mSelected);
            if (child == null || indicatorHeight <= 0) {
                return;
            }
            int inset = child.getWidth() / 4;
            canvas.drawRect(child.getLeft() + inset, getHeight() - indicatorHeight,
                    child.getRight() - inset, getHeight(), paint);
        }
    }
}
