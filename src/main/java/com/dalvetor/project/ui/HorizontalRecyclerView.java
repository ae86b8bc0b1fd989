/*
 * Keeps horizontal drags inside this list when it sits in a scrolling parent. On touch down it
 * stops the parent from intercepting. On each move it compares sideways and vertical travel from
 * the down point to decide who gets the gesture.
 */
package com.dalvetor.project.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontally scrolled list nested in a vertical one: while the user drags sideways the
 * parent is asked not to intercept.
 */
public class HorizontalRecyclerView extends RecyclerView {

    private float mDownX;
    private float mDownY;

    public HorizontalRecyclerView(Context context) {
        super(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // For example, moving 30 px across and 10 down keeps the gesture here, while 5
                // across and 20 down lets the parent take it. Equal travel, including none, stays
                // with this list.
                getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling lets the parent intercept again for the next gesture.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
