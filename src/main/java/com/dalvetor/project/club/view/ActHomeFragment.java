/*
 * Hosts two WebViewFragment pages, for ServerUrlConfig.EXCHANGE_ACTIVITIES and GOLD_COIN, behind a
 * CommonTabLayout above a NoScrollViewPager. initViews finds the tab layout and pager that
 * initPage needs. addFragment appends each page to three parallel lists that the pager adapter and
 * tab layout both read by position. Tab selection moves the pager, and changeFrag moves it
 * directly.
 */
package com.dalvetor.project.club.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.ui.WebViewFragment;
import com.dalvetor.project.widget.TabEntity;
import com.dalvetor.project.widget.chat.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class ActHomeFragment extends BaseFragment {
    protected CommonTabLayout mTabLayout;
    /**
     * Index i in this list and the two below describe the same page, so addFragment must append to
     * all three together.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    protected NoScrollViewPager mPager;
    private String[] mEventNames = null;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.ui_dui_huan, container, false);
        mEventNames = getContext().getResources().getStringArray(R.array.event_type_list);
        return view;
    }

    @Override
    protected void initViews(View view) {
        mTabLayout = view.findViewById(com.tvs.metoo.R.id.tabs);
        mPager = view.findViewById(com.tvs.metoo.R.id.frag_container);
        // The host must be an AppCompatActivity with a support action bar after initAppbar,
        // because its title is hidden through this cast.
        initAppbar();
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void initListeners() {

    }

    public void changeFrag(int current){
        // Only the pager moves; this class sets no page-change listener, so the tab indicator is
        // not updated here. After initPage, valid positions are 0 and 1.
        mPager.setCurrentItem(current);
    }
    @Override
    protected void initDatas() {
        // The toolbar's navigation icon is removed before the pages are built.
        mToolbar.setNavigationIcon(null);
        initPage();
    }


    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
        mTabEntities.add(new TabEntity(title, R.drawable.ic_indicator1, R.drawable.transparent_drawable));
    }

    /**
     * Meant to run once after initViews; a second call would append another pair of pages and tabs
     * to the shared lists.
     */
    public void initPage() {
        WebViewFragment eventFragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        // Each page gets its URL and turns off showLoading and showMore through its argument
        // bundle.
        bundle.putString("url", ServerUrlConfig.EXCHANGE_ACTIVITIES);
        bundle.putBoolean( "showLoading" , false);
        bundle.putBoolean("showMore", false);
        eventFragment.setArguments(bundle);
        addFragment(eventFragment, getString(R.string.act_activity));


        WebViewFragment goldFragment = new WebViewFragment();
        Bundle goldBundle = new Bundle();
        goldBundle.putString("url", ServerUrlConfig.GOLD_COIN);
        goldBundle.putBoolean( "showLoading" , false);
        goldBundle.putBoolean("showMore", false);
        goldFragment.setArguments(goldBundle);
        addFragment(goldFragment, "兑换");

        // The child fragment manager ties the page fragments to this fragment. Tab data is set
        // only after both addFragment calls so that the tab count matches the adapter count of 2.
        mPager.setAdapter(new Adapter( getChildFragmentManager()));
        mTabLayout.setTabData(mTabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Selecting tab 0 matches the pager's initial item 0.
        mTabLayout.setCurrentTab(0);
    }

    /**
     * Serves pages and titles from the shared lists by position, so its count always matches the
     * tab entries built in addFragment.
     */
    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);
        }
    }

}
