/*
 * Arbitrates touch between this pager and a vertically scrolling parent. On down it forbids the
 * parent to intercept. On move it allows interception again once the vertical travel passes the
 * touch slop and exceeds the horizontal travel. Up or cancel always allows it again.
 */
package com.dalvetor.project.widget.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.tmall.ultraviewpager.UltraViewPager;

/**
 * An UltraViewPager that keeps horizontal drags for itself inside vertically scrolling parents
 * (lists, refresh layouts), and gives vertical drags back to them.
 */
public class ConflictUltraVP extends UltraViewPager {

    private float mDownX;
    private float mDownY;
    /**
     * System touch slop in pixels; vertical movement within it never releases the gesture.
     */
    private final int mTouchSlop;

    public ConflictUltraVP(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ConflictUltraVP(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (parent != null) {
                    // Claims the gesture from the start, so the parent can't intercept the first
                    // horizontal moves.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Distances are measured from the down point, not from the last move. A 30 px
                // vertical, 10 px horizontal drag past the slop goes to the parent.
                if (parent != null && dy > mTouchSlop && dy > dx) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the request so the parent intercepts normally for the next gesture.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
