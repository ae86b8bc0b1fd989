/*
 * Shows a full-screen pager of images on black, built in code with no layout file. The paths list
 * drives a PagerAdapter that creates one ImageView per page and loads it with Glide. A page-change
 * listener keeps the bottom "n/total" label current, and tapping any image finishes the activity.
 */
package com.dalvetor.project.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dalvetor.project.ui.V2Activity;

import java.util.ArrayList;

/**
 * Full-screen image preview: swipes through the "paths" extra starting at "index"; a tap closes
 * it.
 */
public class PhotoPreviewActivity extends V2Activity {

    public static final String EXTRA_PATHS = "paths";
    public static final String EXTRA_INDEX = "index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra becomes an empty list, so the pager has no pages and the label stays
        // blank.
        final ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS) != null
                ? getIntent().getStringArrayListExtra(EXTRA_PATHS) : new ArrayList<String>();
        int index = getIntent().getIntExtra(EXTRA_INDEX, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        // 16 dp converted to pixels; at density 3.0 the padding is 48 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its ImageView itself, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // The path string goes to Glide as given, so it can be anything Glide's
                // load(String) accepts.
                Glide.with(PhotoPreviewActivity.this).load(paths.get(position)).into(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes pages the pager drops, so only the pages it keeps stay attached.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so the first of 5 pages shows "1/5".
                indicator.setText((position + 1) + "/" + paths.size());
            }
        });
        // The start index is clamped: index 9 with 4 paths starts at 3, and a negative index
        // starts at 0.
        int start = paths.isEmpty() ? 0 : Math.max(0, Math.min(index, paths.size() - 1));
        pager.setCurrentItem(start, false);
        // When start is 0, the pager is already on that item and no page-selected event fires, so
        // the label is set directly here.
        indicator.setText(paths.isEmpty() ? "" : (start + 1) + "/" + paths.size());
    }
}
