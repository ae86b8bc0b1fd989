/*
 * Base activity that shows subclass fragments in a ViewPager with a matching tab strip. initData
 * creates the fragment and title lists, lets the subclass fill them through initFragments, and
 * then initPage attaches the pager adapter and hands the tab entries to the tab layout. Selecting
 * a tab moves the pager, and selecting a page moves the tab, so the two stay in step. Each page
 * change also records that page fragment's tag as the current tag.
 */
package com.dalvetor.project.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.tvs.metoo.R;
import com.dalvetor.project.widget.TabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * TabActivity 基类
 */
public abstract class BaseTabActivity extends BaseToolbarActivity {
    protected CommonTabLayout mTabLayout;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    protected ViewPager mPager;
    private List<Fragment> mFragments;
    protected List<String> mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the action bar's title text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void initData() {
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        // The order matters. The lists must exist before initFragments adds to them, and initPage
        // must come after so the adapter and tab data see every added fragment. initPage also uses
        // mPager and mTabLayout, so initView must already have run.
        initFragments();
        initPage();
    }

    @Override
    protected void addListener() {

    }

    /**
     * 添加 fragment
     */
    protected abstract void initFragments();


    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.tabs);
        mPager = findViewById(R.id.frag_container);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (mPager.getAdapter() instanceof FragmentPagerAdapter) {
                    // This is the tag the fragment manager gave the page fragment when the pager
                    // added it.
                    String tag = ((FragmentPagerAdapter) mPager.getAdapter()).getItem(position).getTag();
                    setCurrentTag(tag);
                }
                mTabLayout.setCurrentTab(position);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }


    /**
     * Call this from initFragments, because mFragments is null before initData and the tab layout
     * receives its entries only once, in initPage. The three lists grow together, so one index
     * names a fragment, its title and its tab.
     */
    public void addFragment(Fragment fragment,String name){
        mFragments.add(fragment);
        mTitles.add(name);
        mTabEntities.add(new TabEntity(name, com.dalvetor.project.R.drawable.ic_indicator1,
                com.dalvetor.project.R.drawable.transparent_drawable));
    }

    /**
     * Same as addFragment, except the tab's first icon is transparent_drawable instead of
     * ic_indicator1.
     */
    public void addNewFragment(Fragment fragment,String name){
        mFragments.add(fragment);
        mTitles.add(name);
        mTabEntities.add(new TabEntity(name, com.dalvetor.project.R.drawable.transparent_drawable,
                com.dalvetor.project.R.drawable.transparent_drawable));
    }


    public void initPage() {
        mPager.setAdapter(new Adapter(getSupportFragmentManager()));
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
    }


    public class Adapter extends FragmentPagerAdapter {
        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance stored by addFragment rather than building a new one.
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
