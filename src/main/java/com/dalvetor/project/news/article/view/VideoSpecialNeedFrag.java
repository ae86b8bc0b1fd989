/*
 * Builds a two-tab screen on the same layout as VideoChooseFrag, with one VideoListFrag page and
 * one VideoLittleListFrag page. Both pages receive the "id" taken from this fragment's arguments,
 * so the fragment must be created with a Bundle that holds that key. The tab titles in listStr
 * follow the page order.
 */
package com.dalvetor.project.news.article.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.widget.chat.widget.NoScrollViewPager;

import java.util.ArrayList;

public class VideoSpecialNeedFrag extends BaseFragment {
    private NoScrollViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    private ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();
    String[] listStr = new String[]{"推荐", "关注"};


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.video_choose_frag, container, false);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        slidingTabLayout = view.findViewById(R.id.slidingTabLayout);
        // The list is a field, so clearing it stops a second initViews call from adding the pages
        // again.
        fragmentlist.clear();
        VideoListFrag videoFrag = new VideoListFrag();
        Bundle videoBundle = new Bundle();
        // Uses getArguments without a check, so a fragment created without arguments fails here.
        videoBundle.putString("id", getArguments().getString("id"));
        videoFrag.setArguments(videoBundle);
        fragmentlist.add(videoFrag);
        VideoLittleListFrag littleFrag = new VideoLittleListFrag();
        Bundle littleBundle = new Bundle();
        littleBundle.putString("id", getArguments().getString("id"));
        littleFrag.setArguments(littleBundle);
        fragmentlist.add(littleFrag);
        TabLayoutVPAdapterTwo magazineAdapter = new TabLayoutVPAdapterTwo(getChildFragmentManager(), fragmentlist);
        viewPager.setAdapter(magazineAdapter);
        // Keeps both pages (2) in memory so neither is rebuilt when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentlist.size());
        slidingTabLayout.setViewPager(viewPager, listStr);


    }

    @Override
    protected void initListeners() {

    }
}
