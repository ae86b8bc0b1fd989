// Stand-in for ultra-ptr with load-more (fork; not served by any registry here): only what this app calls.
package in.srain.cube.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh container: pulling down at the top of the content shows the header and calls
 * PtrHandler.onRefreshBegin; pulling up at the end (PtrHandler2) calls onLoadMoreBegin.
 * All children other than the header and footer are content and are laid out like a FrameLayout.
 */
public class PtrFrameLayout extends ViewGroup {
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    public enum Mode {
        NONE, REFRESH, LOAD_MORE, BOTH;

        boolean canRefresh() {
            return this == REFRESH || this == BOTH;
        }

        boolean canLoadMore() {
            return this == LOAD_MORE || this == BOTH;
        }
    }

    private byte mStatus = PTR_STATUS_INIT;
    private Mode mMode = Mode.BOTH;
    private View mHeaderView;
    private View mFooterView;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<>();
    private final PtrIndicator mPtrIndicator = new PtrIndicator();

    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private boolean mKeepHeaderWhenRefresh = true;
    private boolean mPullToRefresh = false;
    private boolean mDisableWhenHorizontalMove = false;
    private boolean mPinContent = false;
    private final int mTouchSlop;
    private final int mDefaultPullHeight;

    private float mDownX;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;
    private boolean mHorizontalMoving;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDefaultPullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                context.getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- configuration

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public PtrHandler getPtrHandler() {
        return mPtrHandler;
    }

    public void addPtrUIHandler(PtrUIHandler handler) {
        if (handler != null && !mPtrUIHandlers.contains(handler)) {
            mPtrUIHandlers.add(handler);
        }
    }

    public void removePtrUIHandler(PtrUIHandler handler) {
        mPtrUIHandlers.remove(handler);
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.NONE : mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setResistance(float resistance) {
        mResistance = resistance <= 0 ? 1f : resistance;
    }

    public float getResistance() {
        return mResistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    public float getRatioOfHeaderToHeightRefresh() {
        return mRatioOfHeaderHeightToRefresh;
    }

    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    public long getDurationToClose() {
        return mDurationToClose;
    }

    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    public long getDurationToCloseHeader() {
        return mDurationToCloseHeader;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        mKeepHeaderWhenRefresh = keepOrNot;
    }

    public boolean isKeepHeaderWhenRefresh() {
        return mKeepHeaderWhenRefresh;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public boolean isPullToRefresh() {
        return mPullToRefresh;
    }

    public void setPinContent(boolean pinContent) {
        mPinContent = pinContent;
    }

    /**
     * Unlike the library, which keeps the loading state for at least this many milliseconds before
     * completing.
     */
    public void setLoadingMinTime(int time) {
        // accepted for compatibility; completion is shown at once
    }

    public void setInterceptEventWhileWorking(boolean yes) {
        // accepted for compatibility
    }

    public void setEnabledNextPtrAtOnce(boolean enable) {
        // accepted for compatibility
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null && header != null && mHeaderView != header) {
            removeView(mHeaderView);
            if (mHeaderView instanceof PtrUIHandler) {
                mPtrUIHandlers.remove(mHeaderView);
            }
        }
        mHeaderView = header;
        if (header != null && header.getParent() != this) {
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            addView(header);
        }
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setFooterView(View footer) {
        if (mFooterView != null && footer != null && mFooterView != footer) {
            removeView(mFooterView);
            if (mFooterView instanceof PtrUIHandler) {
                mPtrUIHandlers.remove(mFooterView);
            }
        }
        mFooterView = footer;
        if (footer != null && footer.getParent() != this) {
            if (footer.getLayoutParams() == null) {
                footer.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            addView(footer);
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    /** The content child: the first one holding a vertical scrolling view, else the first one. */
    public View getContentView() {
        View first = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView || child == mFooterView) {
                continue;
            }
            if (first == null) {
                first = child;
            }
            if (child.getVisibility() == VISIBLE && holdsScroller(child)) {
                return child;
            }
        }
        return first;
    }

    private static boolean holdsScroller(View view) {
        if (view instanceof ScrollingView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (holdsScroller(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getHeaderHeight() {
        return mPtrIndicator.getHeaderHeight();
    }

    public int getOffsetToRefresh() {
        return mPtrIndicator.getOffsetToRefresh();
    }

    public void setOffsetToRefresh(int offset) {
        mPtrIndicator.setOffsetToRefresh(offset);
    }

    public PtrIndicator getPtrIndicator() {
        return mPtrIndicator;
    }

    public boolean isRefreshing() {
        return mStatus == PTR_STATUS_LOADING;
    }

    public byte getStatus() {
        return mStatus;
    }

    // ---------------------------------------------------------------- layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = 0;
        int maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (child == mHeaderView || child == mFooterView) {
                int cw = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
                int ch = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                if (lp.height > 0) {
                    ch = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
                }
                child.measure(cw, ch);
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            maxW = Math.max(maxW, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxH = Math.max(maxH, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        maxW += getPaddingLeft() + getPaddingRight();
        maxH += getPaddingTop() + getPaddingBottom();
        maxW = Math.max(maxW, getSuggestedMinimumWidth());
        maxH = Math.max(maxH, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxW, widthMeasureSpec), resolveSize(maxH, heightMeasureSpec));
        int headerHeight = mHeaderView != null && mHeaderView.getVisibility() != GONE ? mHeaderView.getMeasuredHeight() : 0;
        int footerHeight = mFooterView != null && mFooterView.getVisibility() != GONE ? mFooterView.getMeasuredHeight() : 0;
        mPtrIndicator.setHeaderHeight(headerHeight > 0 ? headerHeight : mDefaultPullHeight);
        mPtrIndicator.setFooterHeight(footerHeight > 0 ? footerHeight : mDefaultPullHeight);
        updateOffsetToRefresh();
    }

    private void updateOffsetToRefresh() {
        int base = mPtrIndicator.isHeader() ? mPtrIndicator.getHeaderHeight() : mPtrIndicator.getFooterHeight();
        mPtrIndicator.setOffsetToRefresh((int) (base * mRatioOfHeaderHeightToRefresh));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = mPtrIndicator.getCurrentPosY();
        int signed = mPtrIndicator.isHeader() ? offset : -offset;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int cw = child.getMeasuredWidth();
            int chh = child.getMeasuredHeight();
            if (child == mHeaderView) {
                int ct = top + lp.topMargin + (mPtrIndicator.isHeader() ? offset : 0) - chh;
                child.layout(cl, ct, cl + cw, ct + chh);
            } else if (child == mFooterView) {
                int ct = height - getPaddingBottom() - (mPtrIndicator.isHeader() ? 0 : offset);
                child.layout(cl, ct, cl + cw, ct + chh);
            } else {
                int ct = top + lp.topMargin + (mPinContent ? 0 : signed);
                child.layout(cl, ct, cl + cw, ct + chh);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (mHeaderView != null) {
            mHeaderView.bringToFront();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    // ---------------------------------------------------------------- touch

    private boolean canPullDown() {
        return mMode.canRefresh() && mPtrHandler != null
                && mPtrHandler.checkCanDoRefresh(this, getContentView(), mHeaderView);
    }

    private boolean canPullUp() {
        return mMode.canLoadMore() && mPtrHandler instanceof PtrHandler2
                && ((PtrHandler2) mPtrHandler).checkCanDoLoadMore(this, getContentView(), mFooterView);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mStatus == PTR_STATUS_LOADING || mStatus == PTR_STATUS_COMPLETE
                || mMode == Mode.NONE || getContentView() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                mHorizontalMoving = false;
                return mPtrIndicator.getCurrentPosY() != 0;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mDisableWhenHorizontalMove && !mHorizontalMoving
                        && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mHorizontalMoving = true;
                }
                if (mHorizontalMoving) {
                    return false;
                }
                if (dy > mTouchSlop && canPullDown()) {
                    startDrag(true, ev.getY());
                    return true;
                }
                if (dy < -mTouchSlop && canPullUp()) {
                    startDrag(false, ev.getY());
                    return true;
                }
                return false;
            }
            default:
                return false;
        }
    }

    private void startDrag(boolean header, float y) {
        if (mPtrIndicator.getCurrentPosY() == 0) {
            mPtrIndicator.setIsHeader(header);
            updateOffsetToRefresh();
        }
        mDragging = true;
        mLastY = y;
        cancelAnimation();
        mPtrIndicator.setUnderTouch(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mMode == Mode.NONE) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                return mPtrIndicator.getCurrentPosY() != 0 || mDragging;
            case MotionEvent.ACTION_MOVE: {
                if (!mDragging) {
                    float dy = ev.getY() - mDownY;
                    if (dy > mTouchSlop && canPullDown()) {
                        startDrag(true, ev.getY());
                    } else if (dy < -mTouchSlop && canPullUp()) {
                        startDrag(false, ev.getY());
                    } else {
                        return true;
                    }
                }
                float delta = (ev.getY() - mLastY) / mResistance;
                mLastY = ev.getY();
                int signedDelta = (int) (mPtrIndicator.isHeader() ? delta : -delta);
                int pos = Math.max(0, mPtrIndicator.getCurrentPosY() + signedDelta);
                movePos(pos);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPtrIndicator.setUnderTouch(false);
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isOverOffsetToRefresh()) {
            performRefresh();
            int target = mKeepHeaderWhenRefresh ? (mPtrIndicator.isHeader()
                    ? mPtrIndicator.getHeaderHeight() : mPtrIndicator.getFooterHeight()) : 0;
            animateTo(target, mDurationToClose, null);
        } else if (mStatus == PTR_STATUS_LOADING) {
            int target = mPtrIndicator.isHeader() ? mPtrIndicator.getHeaderHeight() : mPtrIndicator.getFooterHeight();
            animateTo(target, mDurationToClose, null);
        } else {
            animateTo(0, mDurationToClose, null);
        }
    }

    // ---------------------------------------------------------------- state

    private void movePos(int pos) {
        int old = mPtrIndicator.getCurrentPosY();
        if (pos == old) {
            return;
        }
        mPtrIndicator.setCurrentPos(pos);
        if (old == 0 && pos > 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
                h.onUIRefreshPrepare(this);
            }
        }
        if (mPullToRefresh && mStatus == PTR_STATUS_PREPARE && mPtrIndicator.isUnderTouch()
                && mPtrIndicator.crossRefreshLineFromTopToBottom()) {
            performRefresh();
        }
        requestLayout();
        for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
            h.onUIPositionChange(this, mPtrIndicator.isUnderTouch(), mStatus, mPtrIndicator);
        }
        if (pos == 0 && old != 0) {
            tryReset();
        }
    }

    private void tryReset() {
        if (mStatus == PTR_STATUS_COMPLETE || (mStatus == PTR_STATUS_PREPARE && !mPtrIndicator.isUnderTouch())) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
                h.onUIReset(this);
            }
        }
    }

    private void performRefresh() {
        mStatus = PTR_STATUS_LOADING;
        for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
            h.onUIRefreshBegin(this);
        }
        if (mPtrHandler == null) {
            return;
        }
        if (mPtrIndicator.isHeader()) {
            mPtrHandler.onRefreshBegin(this);
        } else if (mPtrHandler instanceof PtrHandler2) {
            ((PtrHandler2) mPtrHandler).onLoadMoreBegin(this);
        }
    }

    /** Shows the header and starts a refresh as if the user had pulled; calls onRefreshBegin. */
    public void autoRefresh() {
        autoRefresh(false);
    }

    public void autoRefresh(boolean atOnce) {
        autoRefresh(atOnce, mDurationToCloseHeader);
    }

    public void autoRefresh(boolean atOnce, int duration) {
        // Both arguments are ignored here: the refresh always starts at once and the header moves
        // over the close duration, while the library scrolls over the given duration and, when
        // atOnce is false, starts the refresh only once that scroll ends.
        startAuto(true);
    }

    /** Shows the footer and starts loading more; calls onLoadMoreBegin. */
    public void autoLoadMore() {
        startAuto(false);
    }

    private void startAuto(boolean header) {
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        cancelAnimation();
        mPtrIndicator.setIsHeader(header);
        updateOffsetToRefresh();
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
            h.onUIRefreshPrepare(this);
        }
        performRefresh();
        if (mStatus == PTR_STATUS_LOADING) {
            int target = !mKeepHeaderWhenRefresh ? 0
                    : (header ? mPtrIndicator.getHeaderHeight() : mPtrIndicator.getFooterHeight());
            animateTo(target, mDurationToClose, null);
        }
    }

    /** Ends the running refresh / load-more: notifies PtrUIHandlers and hides the header. */
    public void refreshComplete() {
        if (mStatus == PTR_STATUS_LOADING) {
            mStatus = PTR_STATUS_COMPLETE;
            for (PtrUIHandler h : new ArrayList<>(mPtrUIHandlers)) {
                h.onUIRefreshComplete(this, mPtrIndicator.isHeader());
            }
        }
        if (mPtrIndicator.getCurrentPosY() == 0) {
            if (mStatus == PTR_STATUS_COMPLETE) {
                tryReset();
            }
            return;
        }
        if (!mPtrIndicator.isUnderTouch()) {
            // The hide is capped at 500 ms here when the close-header duration is longer; the
            // library uses that duration as set.
            animateTo(0, mDurationToCloseHeader > 0 ? Math.min(mDurationToCloseHeader, 500) : mDurationToClose, null);
        }
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    private void animateTo(int target, int duration, final Runnable end) {
        cancelAnimation();
        int from = mPtrIndicator.getCurrentPosY();
        if (from == target) {
            if (target == 0) {
                tryReset();
            }
            if (end != null) {
                end.run();
            }
            return;
        }
        final ValueAnimator animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                movePos((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mAnimator == animator) {
                    mAnimator = null;
                }
                if (end != null) {
                    end.run();
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.end();
        }
    }
}
