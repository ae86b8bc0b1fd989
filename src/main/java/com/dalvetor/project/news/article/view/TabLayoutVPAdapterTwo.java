package com.dalvetor.project.news.article.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a fixed list of fragments; the tab titles are set on the tab layout.
 */
public class TabLayoutVPAdapterTwo extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;

    public TabLayoutVPAdapterTwo(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments == null ? new ArrayList<>() : fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
