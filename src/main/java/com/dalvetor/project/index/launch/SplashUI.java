/*
 * Builds a logo-only layout in code and then races two paths to goNext: a timeout posted for
 * CONFIG_TIMEOUT, and the LOAD_CONFIG SystemEvent, which reposts the same runnable. The repost
 * keeps the splash up for at least MIN_SHOW_TIME. mLeft makes goNext act once, and onDestroy
 * removes the pending runnable and unregisters from EventBus.
 */
package com.dalvetor.project.index.launch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvetor.project.R;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.event.SystemEvent;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.interactors.ShareInteractor;
import com.dalvetor.project.model.manager.ModelFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: shows the splash, loads the config (AssistInteractor → CommonApi /welcome/config) and the share config,
 * and then opens the main tabs, or the start-page ad when welcome ads are configured.
 */
public class SplashUI extends AppCompatActivity {

    /** Longest wait for the config before going on with what is cached. */
    private static final long CONFIG_TIMEOUT = 3000;
    /**
     * Shortest time in milliseconds the splash stays up once the config has arrived.
     */
    private static final long MIN_SHOW_TIME = 800;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by the first goNext so that a second posting of mTimeout does nothing.
     */
    private boolean mLeft;
    private long mStartTime;

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            goNext();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        ImageView logo = new ImageView(this);
        logo.setImageResource(R.mipmap.ic_launcher);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        root.addView(logo, lp);
        setContentView(root);

        mStartTime = System.currentTimeMillis();
        // Registration happens before loadConfig is called, so a LOAD_CONFIG event that results
        // from it can be received here.
        EventBus.getDefault().register(this);
        // The fallback timer is started first, so the app still moves on if the config event never
        // comes.
        mHandler.postDelayed(mTimeout, CONFIG_TIMEOUT);
        ModelFactory.getModel(AssistInteractor.class).loadConfig();
        // making the share model loads its config (ShareManager.init)
        ModelFactory.getModel(ShareInteractor.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemEvent(SystemEvent event) {
        if (event.getWhat() == SystemEvent.LOAD_CONFIG) {
            long shown = System.currentTimeMillis() - mStartTime;
            mHandler.removeCallbacks(mTimeout);
            // Replaces the pending timeout with the time still missing. Config at 300 ms gives a
            // delay of 500; config at 1200 ms gives max(0, -400) = 0, so it goes on at once.
            mHandler.postDelayed(mTimeout, Math.max(0, MIN_SHOW_TIME - shown));
        }
    }

    private void goNext() {
        if (mLeft || isFinishing()) {
            return;
        }
        mLeft = true;
        Class<?> target = TabMainUI.class;
        try {
            // An exception from hasAds leaves the target as TabMainUI.
            if (ModelFactory.getModel(AssistInteractor.class).hasAds()) {
                target = StartPageAdUI.class;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, target);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The launch intent's extras are passed on so the next screen receives them.
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTimeout);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
