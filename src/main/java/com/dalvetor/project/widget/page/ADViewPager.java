/*
 * Loops a BaseAdapter's items endlessly and can flip them on a timer. It maps N items onto N×1000
 * virtual pages of an inner ViewPager and starts at the middle one, N×500 plus the real index, so
 * the user can swipe far in either direction. Every position that reaches a listener or a caller
 * goes through toReal, which takes the virtual position mod N. A main-thread Runnable moves one
 * page per interval while mPlaying is set; a touch pauses it and release reschedules it, and
 * detaching or attaching the view cancels or reposts it. Adapter changes reach refresh through the
 * DataSetObserver, which keeps the real page and re-centres the pager. Lists of 0 or 1 items are
 * not looped.
 */
package com.dalvetor.project.widget.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * An auto-playing, endlessly looping pager whose pages come from a list-style BaseAdapter.
 * Listeners and {@link #getCurrentItem()} see real positions (0 .. count-1).
 */
public class ADViewPager extends FrameLayout {

    /**
     * Number of virtual pages per real page; half of it is the start offset. With 5 items there
     * are 5000 pages and the start is 2500.
     */
    private static final int LOOP_FACTOR = 1000;

    private final LoopPager mPager;
    /**
     * Bound to the main looper, so mNextPage always runs on the UI thread, where the pager may be
     * touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseAdapter mAdapter;
    private final LoopAdapter mLoopAdapter = new LoopAdapter();
    private ViewPager.OnPageChangeListener mOuterListener;
    private boolean mPlaying;
    private int mInterval = 3000;
    private int mPositionChange;
    /**
     * Item count at the time the pager was last positioned. refresh needs the old count, because
     * by the time the observer fires the adapter already reports the new one.
     */
    private int mLastCount;
    /**
     * When false, LoopPager's touch handlers return false without calling ViewPager. This blocks
     * swiping but not the timer.
     */
    private boolean mScanScroll = true;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }

        @Override
        public void onInvalidated() {
            refresh();
        }
    };

    /**
     * Reschedules itself even when there are 0 or 1 items, so auto-play continues once more items
     * arrive, without a new play() call.
     */
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            if (getRealCount() > 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public ADViewPager(Context context) {
        this(context, null);
    }

    public ADViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new LoopPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Converts each virtual position to a real one before forwarding, so the outer listener
        // never sees numbers above count-1.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOuterListener != null) {
                    mOuterListener.onPageSelected(toReal(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOuterListener != null) {
                    mOuterListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Moves the observer from the old adapter to the new one, so only the current source triggers
     * refresh.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Setting the LoopAdapter again makes the pager drop its pages and build them from the new
        // source.
        mPager.setAdapter(mLoopAdapter);
        mLastCount = getRealCount();
        // Jumps without animation to the middle copy of item 0. With 4 items that is page 2000.
        mPager.setCurrentItem(startPosition(0), false);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * With an adapter, the update goes through the observer, which then calls refresh. Without
     * one, refresh runs directly and collapses the pager to zero pages.
     */
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            refresh();
        }
    }

    /**
     * Keeps the real page across a data change. With an old count of 4 on page 2003, real is 3. If
     * the new count is 2, it clamps to 1 and jumps to page 2×500+1 = 1001.
     */
    private void refresh() {
        // Uses the old count, since the current virtual page was laid out for it. A zero old count
        // avoids division by zero.
        int real = mLastCount == 0 ? 0 : mPager.getCurrentItem() % mLastCount;
        // LoopAdapter answers POSITION_NONE for every page, so this rebuilds all pages.
        mLoopAdapter.notifyDataSetChanged();
        int count = getRealCount();
        mLastCount = count;
        mPager.setCurrentItem(startPosition(count == 0 ? 0 : Math.min(real, count - 1)), false);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOuterListener = listener;
    }

    /** Starts flipping pages every {@code interval} ms. */
    public void play(int interval) {
        // A non-positive interval falls back to 3000 ms.
        mInterval = interval > 0 ? interval : 3000;
        mPlaying = true;
        // Removing the callback first keeps repeated play() calls from stacking several timers.
        mHandler.removeCallbacks(mNextPage);
        mHandler.postDelayed(mNextPage, mInterval);
    }

    public void stop() {
        mPlaying = false;
        mHandler.removeCallbacks(mNextPage);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public int getCurrentItem() {
        return toReal(mPager.getCurrentItem());
    }

    public void setRealCurrentItem(int item) {
        // Maps a real index to the middle copy and jumps there without animation. With 3 items,
        // item 2 lands on page 1502.
        mPager.setCurrentItem(startPosition(item), false);
    }

    /** A position offset kept for callers that shift page numbers; pages are not affected. */
    public void setPositionChange(int positionChange) {
        // Only stored and returned; no paging code reads it.
        mPositionChange = positionChange;
    }

    public int getPositionChange() {
        return mPositionChange;
    }

    /** Whether the user may swipe between pages. */
    public void setScanScroll(boolean scanScroll) {
        mScanScroll = scanScroll;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer while off screen but leaves mPlaying set, so onAttachedToWindow can
        // restart it.
        mHandler.removeCallbacks(mNextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer only if play() is still in effect. A stop() while detached prevents
        // the restart.
        if (mPlaying) {
            mHandler.removeCallbacks(mNextPage);
            mHandler.postDelayed(mNextPage, mInterval);
        }
    }

    private int getRealCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private int toReal(int position) {
        int count = getRealCount();
        // Returns 0 for an empty source, so callers and listeners get 0 instead of a division
        // error.
        return count == 0 ? 0 : position % count;
    }

    /**
     * Gives the middle virtual page for a real index. With 0 or 1 items there is no looping, and
     * the index is only clamped to at least 0.
     */
    private int startPosition(int real) {
        int count = getRealCount();
        if (count <= 1) {
            return Math.max(real, 0);
        }
        return count * (LOOP_FACTOR / 2) + real;
    }

    /**
     * Presents the source's views as N×LOOP_FACTOR pages. Each view is built fresh from the real
     * index.
     */
    private class LoopAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            int count = getRealCount();
            // 0 or 1 is returned unchanged, so a single item is one page that cannot be swiped.
            return count <= 1 ? count : count * LOOP_FACTOR;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A null convertView makes the source inflate a new view for every page. Neighbouring
            // copies of the same item are separate views.
            View view = mAdapter.getView(toReal(position), null, container);
            // A view returned by the source may still sit in another parent. Adding it to the
            // container without detaching it first would throw.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Tells the pager that every page is stale after a data change, so refresh rebuilds
            // them all.
            return POSITION_NONE;
        }
    }

    /**
     * Inner ViewPager that applies the swipe switch and pauses auto-play while a finger is down.
     */
    private class LoopPager extends ViewPager {

        LoopPager(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Short-circuits when swiping is off, so ViewPager never starts a drag.
            return mScanScroll && super.onInterceptTouchEvent(ev);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return mScanScroll && super.onTouchEvent(ev);
        }

        /**
         * Runs before the swipe checks, so a touch pauses auto-play even when swiping is disabled.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            if (mPlaying && action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mNextPage);
            } else if (mPlaying && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                mHandler.removeCallbacks(mNextPage);
                mHandler.postDelayed(mNextPage, mInterval);
            }
            return super.dispatchTouchEvent(ev);
        }
    }
}
