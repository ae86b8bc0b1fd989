package com.dalvetor.project.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * A small draggable window (the audio player of an article) floating over the current
 * activity's content. One window at a time: dismiss() removes it, show() makes it visible again
 * after it was hidden.
 */
public class FloatingWindow {

    private static WeakReference<View> sFloatView = new WeakReference<>(null);

    public FloatingWindow() {
    }

    /**
     * Puts view over the activity's content, at the bottom right, replacing any earlier window.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void showFloatingWindowView(Activity activity, View view) {
        dismiss();
        if (activity == null || view == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        int margin = (int) (16 * activity.getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin * 4);
        content.addView(view, lp);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mLastX;
            private float mLastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        v.setTranslationX(v.getTranslationX() + event.getRawX() - mLastX);
                        v.setTranslationY(v.getTranslationY() + event.getRawY() - mLastY);
                        mLastX = event.getRawX();
                        mLastY = event.getRawY();
                        return true;
                    default:
                        return false;
                }
            }
        });
        sFloatView = new WeakReference<>(view);
    }

    /**
     * Shows the window again if one is open.
     */
    public static void show() {
        View view = sFloatView.get();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the window while something else needs the screen (e.g. an input dialog).
     */
    public static void hide() {
        View view = sFloatView.get();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the window.
     */
    public static void dismiss() {
        View view = sFloatView.get();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        sFloatView = new WeakReference<>(null);
    }
}
