// Stand-in for UltraViewPager (served only with support-v4 types): androidx version of only what this app calls.
package com.tmall.ultraviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A layout around an androidx ViewPager adding: infinite loop, timed auto scroll, vertical
 * scrolling, several pages on screen (multiScreen), height from an item ratio and a dot indicator.
 */
public class UltraViewPager extends RelativeLayout {
    public enum ScrollMode { HORIZONTAL, VERTICAL }

    public enum Orientation { HORIZONTAL, VERTICAL }

    private static final int LOOP_FACTOR = 400;

    private final LoopViewPager mViewPager;
    private LoopAdapter mLoopAdapter;
    private UltraViewPagerIndicator mIndicator;
    private boolean mInfiniteLoop;
    private float mMultiScreen = 1f;
    private double mItemRatio = Double.NaN;
    private int mMaxHeight = -1;
    private int mMaxWidth = -1;
    private boolean mAutoMeasureHeight;
    private int mAutoScrollInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mAutoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mAutoScrollInterval > 0) {
                scrollNextPage();
                mHandler.postDelayed(this, mAutoScrollInterval);
            }
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltraViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new LoopViewPager(context);
        mViewPager.setId(View.generateViewId());
        mViewPager.setClipChildren(false);
        addView(mViewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicator != null) {
                    mIndicator.invalidate();
                }
            }
        });
    }

    // ---------------------------------------------------------------- adapter and paging

    public void setAdapter(PagerAdapter adapter) {
        if (mLoopAdapter != null) {
            mLoopAdapter.release();
        }
        if (adapter == null) {
            mLoopAdapter = null;
            mViewPager.setAdapter(null);
            return;
        }
        mLoopAdapter = new LoopAdapter(adapter);
        mViewPager.setAdapter(mLoopAdapter);
        moveToLoopStart();
        if (mIndicator != null) {
            mIndicator.invalidate();
        }
    }

    public PagerAdapter getAdapter() {
        return mLoopAdapter == null ? null : mLoopAdapter.inner;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(reverseDrawingOrder, transformer);
    }

    public void setOffscreenPageLimit(int limit) {
        mViewPager.setOffscreenPageLimit(limit);
    }

    public void setPageMargin(int margin) {
        mViewPager.setPageMargin(margin);
    }

    /** Re-reads the adapter's data. */
    public void refresh() {
        if (mLoopAdapter != null) {
            mLoopAdapter.notifyDataSetChanged();
        }
        if (mIndicator != null) {
            mIndicator.invalidate();
        }
    }

    public int getRealCount() {
        return mLoopAdapter == null ? 0 : mLoopAdapter.getRealCount();
    }

    public int getCurrentItem() {
        int real = getRealCount();
        return real == 0 ? 0 : mViewPager.getCurrentItem() % real;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        int real = getRealCount();
        if (real == 0) {
            return;
        }
        int base = mViewPager.getCurrentItem() - mViewPager.getCurrentItem() % real;
        mViewPager.setCurrentItem(base + item % real, smoothScroll);
    }

    /** Moves to the next page (wrapping in loop mode); false when there is none. */
    public boolean scrollNextPage() {
        if (mLoopAdapter == null || mLoopAdapter.getCount() <= 1) {
            return false;
        }
        int next = mViewPager.getCurrentItem() + 1;
        if (next >= mLoopAdapter.getCount()) {
            if (!mInfiniteLoop) {
                return false;
            }
            moveToLoopStart();
            return true;
        }
        mViewPager.setCurrentItem(next, true);
        return true;
    }

    public boolean scrollLastPage() {
        if (mLoopAdapter == null || mViewPager.getCurrentItem() <= 0) {
            return false;
        }
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
        return true;
    }

    private void moveToLoopStart() {
        if (mLoopAdapter == null) {
            return;
        }
        int real = mLoopAdapter.getRealCount();
        if (mInfiniteLoop && real > 1) {
            mViewPager.setCurrentItem(real * (LOOP_FACTOR / 2), false);
        } else {
            mViewPager.setCurrentItem(0, false);
        }
    }

    // ---------------------------------------------------------------- modes

    public void setScrollMode(ScrollMode scrollMode) {
        mViewPager.setVertical(scrollMode == ScrollMode.VERTICAL);
    }

    public void setInfiniteLoop(boolean enable) {
        if (mInfiniteLoop == enable) {
            return;
        }
        int current = getCurrentItem();
        mInfiniteLoop = enable;
        if (mLoopAdapter != null) {
            mLoopAdapter.notifyDataSetChanged();
            moveToLoopStart();
            setCurrentItem(current, false);
        }
    }

    public void setAutoScroll(int intervalInMillis) {
        mAutoScrollInterval = intervalInMillis;
        mHandler.removeCallbacks(mAutoScrollTask);
        if (intervalInMillis > 0 && isAttachedToWindow()) {
            mHandler.postDelayed(mAutoScrollTask, intervalInMillis);
        }
    }

    public void disableAutoScroll() {
        mAutoScrollInterval = 0;
        mHandler.removeCallbacks(mAutoScrollTask);
    }

    // ---------------------------------------------------------------- sizing

    /** Fraction of the width one page takes (1 = one page per screen). */
    public void setMultiScreen(float ratio) {
        if (ratio <= 0 || ratio > 1) {
            ratio = 1f;
        }
        mMultiScreen = ratio;
        if (mLoopAdapter != null) {
            mLoopAdapter.notifyDataSetChanged();
        }
        requestLayout();
    }

    /** Page width / height. */
    public void setItemRatio(double ratio) {
        mItemRatio = ratio;
        requestLayout();
    }

    public void setAutoMeasureHeight(boolean status) {
        mAutoMeasureHeight = status;
        requestLayout();
    }

    public void setMaxHeight(int height) {
        mMaxHeight = height;
        requestLayout();
    }

    public void setMaxWidth(int width) {
        mMaxWidth = width;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxWidth > 0 && MeasureSpec.getSize(widthMeasureSpec) > mMaxWidth) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxWidth, MeasureSpec.getMode(widthMeasureSpec));
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (!Double.isNaN(mItemRatio) && mItemRatio > 0 && width > 0) {
            int height = (int) ((width - getPaddingLeft() - getPaddingRight()) * mMultiScreen / mItemRatio)
                    + getPaddingTop() + getPaddingBottom();
            if (mMaxHeight > 0 && height > mMaxHeight) {
                height = mMaxHeight;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        } else if (mMaxHeight > 0 && MeasureSpec.getSize(heightMeasureSpec) > mMaxHeight) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.getMode(heightMeasureSpec));
        } else if (mAutoMeasureHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int tallest = 0;
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                View child = mViewPager.getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec((int) (width * mMultiScreen), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                tallest = Math.max(tallest, child.getMeasuredHeight());
            }
            if (tallest > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(tallest + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // ---------------------------------------------------------------- indicator

    public IUltraIndicatorBuilder initIndicator() {
        disableIndicator();
        mIndicator = new UltraViewPagerIndicator(getContext(), this);
        return mIndicator;
    }

    public IUltraIndicatorBuilder getIndicator() {
        if (mIndicator == null) {
            return initIndicator();
        }
        return mIndicator;
    }

    public void disableIndicator() {
        if (mIndicator != null && mIndicator.getParent() == this) {
            removeView(mIndicator);
        }
        mIndicator = null;
    }

    void attachIndicator(UltraViewPagerIndicator indicator) {
        if (indicator.getParent() == this) {
            removeView(indicator);
        }
        addView(indicator, indicator.makeLayoutParams());
        indicator.invalidate();
    }

    // ---------------------------------------------------------------- lifecycle and touch

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoScrollInterval > 0) {
            mHandler.removeCallbacks(mAutoScrollTask);
            mHandler.postDelayed(mAutoScrollTask, mAutoScrollInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mAutoScrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAutoScrollInterval > 0) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mAutoScrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mAutoScrollTask);
                mHandler.postDelayed(mAutoScrollTask, mAutoScrollInterval);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Maps the many loop positions onto the real pages of the given adapter. */
    private final class LoopAdapter extends PagerAdapter {
        final PagerAdapter inner;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        void release() {
            try {
                inner.unregisterDataSetObserver(observer);
            } catch (IllegalStateException ignored) {
                // was not registered
            }
        }

        int getRealCount() {
            return inner.getCount();
        }

        private int real(int position) {
            int count = inner.getCount();
            return count == 0 ? 0 : position % count;
        }

        @Override
        public int getCount() {
            int count = inner.getCount();
            return mInfiniteLoop && count > 1 ? count * LOOP_FACTOR : count;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return inner.instantiateItem(container, real(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            inner.destroyItem(container, real(position), object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return inner.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return inner.getItemPosition(object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            inner.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            inner.finishUpdate(container);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            inner.setPrimaryItem(container, real(position), object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return inner.getPageTitle(real(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mMultiScreen;
        }
    }

    /** ViewPager that can also page vertically (touch axes swapped, pages moved along Y). */
    private static final class LoopViewPager extends ViewPager {
        private boolean vertical;
        private PageTransformer userTransformer;

        LoopViewPager(Context context) {
            super(context);
        }

        void setVertical(boolean vertical) {
            this.vertical = vertical;
            setOverScrollMode(vertical ? OVER_SCROLL_NEVER : OVER_SCROLL_IF_CONTENT_SCROLLS);
            applyTransformer(false);
        }

        @Override
        public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
            userTransformer = transformer;
            applyTransformer(reverseDrawingOrder);
        }

        private void applyTransformer(boolean reverse) {
            if (!vertical) {
                super.setPageTransformer(reverse, userTransformer);
                return;
            }
            super.setPageTransformer(reverse, new PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    page.setTranslationX(page.getWidth() * -position);
                    page.setTranslationY(position * page.getHeight());
                    if (userTransformer != null) {
                        userTransformer.transformPage(page, position);
                    }
                }
            });
        }

        private MotionEvent swap(MotionEvent ev) {
            float w = getWidth();
            float h = getHeight();
            if (w > 0 && h > 0) {
                ev.setLocation((ev.getY() / h) * w, (ev.getX() / w) * h);
            }
            return ev;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!vertical) {
                return super.onInterceptTouchEvent(ev);
            }
            boolean intercepted = super.onInterceptTouchEvent(swap(ev));
            swap(ev);
            return intercepted;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return super.onTouchEvent(vertical ? swap(ev) : ev);
        }
    }
}
