/*
 * Turns this web view's vertical drags into nested-scroll events: a touch down starts a vertical
 * nested scroll, each move first offers its distance to the nested-scrolling parent, and up or
 * cancel stops it. Every NestedScrollingChild method forwards to one NestedScrollingChildHelper
 * created on first use. When the parent takes the whole move the event never reaches the page;
 * otherwise the page gets the event unchanged.
 */
package com.dalvetor.project.widget.webView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * A V2WebView that reports its vertical drags as nested scrolls, so a CoordinatorLayout behavior
 * (NewsGroupHeaderBehavior) can move a header before the page scrolls.
 */
public class NestedScrollV2WebView extends V2WebView implements NestedScrollingChild {

    /**
     * Left without an initializer so a helper created while the super constructor runs is not
     * overwritten by field initialization afterwards.
     */
    private NestedScrollingChildHelper mChildHelper;
    /**
     * Scratch arrays the helper fills on each pre-scroll: index 1 holds the consumed y distance
     * and the view's y shift in its window.
     */
    private final int[] mScrollConsumed = new int[2];
    private final int[] mScrollOffset = new int[2];
    private int mLastY;

    public NestedScrollV2WebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    public NestedScrollV2WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    private NestedScrollingChildHelper helper() {
        // The super constructors may already call the nested-scrolling methods.
        if (mChildHelper == null) {
            mChildHelper = new NestedScrollingChildHelper(this);
        }
        return mChildHelper;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE: {
                // Positive when the finger moves up: last y 500 and new y 480 give dy 20.
                int dy = mLastY - y;
                mLastY = y;
                if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                    // Event y is relative to this view, so if the parent moved the view during the
                    // pre-scroll, shifting mLastY by that offset keeps the next dy a finger
                    // movement only.
                    mLastY -= mScrollOffset[1];
                    // If the parent took all 20 pixels the page never sees the move; if it took
                    // 12, the page still receives the full, unchanged event.
                    if (mScrollConsumed[1] == dy) {
                        return true;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        helper().setNestedScrollingEnabled(enabled);
    }

    /**
     * Each of these methods forwards to the helper, which remembers the parent accepted by
     * startNestedScroll; the dispatch calls return false when nested scrolling is off or no parent
     * accepted.
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        return helper().isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return helper().startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        helper().stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return helper().hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return helper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return helper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return helper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return helper().dispatchNestedPreFling(velocityX, velocityY);
    }
}
