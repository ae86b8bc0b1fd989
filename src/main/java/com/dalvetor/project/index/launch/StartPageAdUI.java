/*
 * Lays out a full-screen image with a skip label in code, then reads the first welcome ad by
 * converting it to a Gson tree and trying several field names for the image and the link. Without
 * an image it goes straight to the main tabs. Otherwise Glide loads the picture and mTick counts
 * down once per second. goMain is the single exit for the countdown, the skip label and the ad
 * tap, and mLeft lets only its first call act.
 */
package com.dalvetor.project.index.launch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.domain.WelcomeItemInfo;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.model.utils.qiniu.VersionPhotoUrlBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The start-page ad: shows the first welcome ad with a skip countdown, then opens the main tabs.
 * Tapping the ad opens the main tabs and then the ad's link.
 */
public class StartPageAdUI extends AppCompatActivity {

    /**
     * Countdown start. The label shows 3, then 2 and 1 on later ticks, and the tick that reaches 0
     * calls goMain, so the ad stays about three seconds.
     */
    private static final int SHOW_SECONDS = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mSkip;
    private int mLeftSeconds = SHOW_SECONDS;
    private boolean mLeft;
    private String mLink;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mLeftSeconds--;
            if (mLeftSeconds <= 0) {
                goMain(null);
            } else {
                updateSkip();
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mSkip = new TextView(this);
        mSkip.setTextColor(Color.WHITE);
        mSkip.setBackgroundColor(0x88000000);
        // 8 dp converted to pixels; at density 2.0 this gives 16 px, so the label gets 32 px of
        // side padding and a 32 px right margin.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mSkip.setPadding(pad * 2, pad, pad * 2, pad);
        FrameLayout.LayoutParams skipLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        skipLp.setMargins(pad, pad * 4, pad * 2, pad);
        root.addView(mSkip, skipLp);
        setContentView(root);

        String img = "";
        List<WelcomeItemInfo> ads = null;
        try {
            ads = ModelFactory.getModel(AssistInteractor.class).getWelcomeAds();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ads != null && !ads.isEmpty() && ads.get(0) != null) {
            try {
                // Reading the ad as a JSON tree lets the fields be looked up by name under any of
                // several keys.
                JsonObject json = GsonUtil.getGson().toJsonTree(ads.get(0)).getAsJsonObject();
                img = field(json, "img", "imgUrl", "image", "url");
                mLink = field(json, "appLink", "link", "href");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The image is empty when there are no ads, none of the keys held a value, or reading
        // threw; the early return then skips the listeners and the countdown.
        if (TextUtils.isEmpty(img)) {
            goMain(null);
            return;
        }
        Glide.with(this).load(VersionPhotoUrlBuilder.createVersionImageUrl(img)).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an ad without a link does nothing, and the countdown keeps running.
                if (!TextUtils.isEmpty(mLink)) {
                    goMain(mLink);
                }
            }
        });
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain(null);
            }
        });
        updateSkip();
        // The first tick comes one second after the label first shows SHOW_SECONDS.
        mHandler.postDelayed(mTick, 1000);
    }

    /**
     * Returns the first name whose value is a non-empty primitive, e.g. an empty "img" but a set
     * "imgUrl" gives imgUrl, or "" if none match.
     */
    private static String field(JsonObject json, String... names) {
        for (String name : names) {
            JsonElement element = json.get(name);
            if (element != null && element.isJsonPrimitive() && !TextUtils.isEmpty(element.getAsString())) {
                return element.getAsString();
            }
        }
        return "";
    }

    private void updateSkip() {
        // Redrawn on every tick with the seconds still left.
        mSkip.setText("跳过 " + mLeftSeconds);
    }

    private void goMain(String link) {
        // Guards against a second exit when the last tick, the skip label and an ad tap overlap.
        if (mLeft) {
            return;
        }
        mLeft = true;
        mHandler.removeCallbacks(mTick);
        Intent intent = new Intent(this, TabMainUI.class);
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // Main tabs start before the link, so the linked page opens over them. Extras are
        // forwarded the same way SplashUI forwards them.
        startActivity(intent);
        if (!TextUtils.isEmpty(link)) {
            InternalLinksTool.gotoLink(this, link);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Also stops the countdown when the screen is destroyed without going through goMain.
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }
}
