package com.dalvetor.project.activity;

import android.os.Bundle;

import com.dalvetor.project.ui.V2Activity;

/**
 * An older screen base: the subclass names its layout, builds its views once, and cancels its
 * pending requests when the screen goes away.
 */
public abstract class BaseActivity extends V2Activity {

    /** The layout to show, or 0 for none. */
    public abstract int getCurrentLayoutId();

    /** Called once after the layout is set. */
    public abstract void onInitViews();

    /** Cancels the screen's pending requests. */
    public abstract void clearRequestTask();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getCurrentLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        onInitViews();
    }

    @Override
    protected void onDestroy() {
        clearRequestTask();
        super.onDestroy();
    }
}
