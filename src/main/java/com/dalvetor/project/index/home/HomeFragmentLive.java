/*
 * Hosts a row of live-category tabs over a ViewPager, with one LiveListFrag page for each category
 * the presenter delivers. initDatas creates a HomeLivePresenter and asks it for the local toolbar.
 * The answer arrives in onLoadToolbarNew, which fills the fragment, title and toolbar lists,
 * attaches the pager adapter and tab layout, opens the configured default tab and records a
 * page-view stat event. Index i means the same category in mFragments, mTitles and mToolbars,
 * which is what lets changeFrag turn an id into a page. Lifecycle and visibility callbacks are
 * also forwarded to an immersion-bar proxy.
 */
package com.dalvetor.project.index.home;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.liang.widget.JTabLayout;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.index.home.presenter.HomeLivePresenter;
import com.dalvetor.project.model.entity.LiveTopListInfo;
import com.dalvetor.project.model.entity.TopToolbarItem;
import com.dalvetor.project.model.manager.config.SystemConfig;
import com.dalvetor.project.model.manager.config.SystemConfigManager;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.news.article.view.VideoListFrag;
import com.dalvetor.project.ui.live.LiveListFrag;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentLive extends BaseFragment implements HomeContract.View, SimpleImmersionOwner  {
    /**
     * Receives the visibility, creation, destruction, configuration and hidden-state events
     * forwarded by the overrides below, each one after the super call.
     */
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);

    protected JTabLayout mTabLayout;
    protected ViewPager mPager;

    HomeContract.Presenter mPresenter;

    /**
     * mFragments and mTitles are parallel lists read directly by the adapter, so page i shows
     * fragment i under title i.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    /**
     * Holds the last toolbar list from onLoadToolbarNew; changeFrag searches it by position, so
     * its order must match the pages.
     */
    private List<LiveTopListInfo> mToolbars = new ArrayList<>();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSimpleImmersionProxy.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSimpleImmersionProxy.onConfigurationChanged(newConfig);
    }

    /**
     * Returning true has the proxy manage the bar for this fragment, while initImmersionBar below
     * applies no settings of its own.
     */
    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void initImmersionBar() {
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ui_home_tab_new_live, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initdata();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void initViews(View view) {
        mTabLayout = view.findViewById(com.tvs.metoo.R.id.tabs);
        mPager = view.findViewById(com.tvs.metoo.R.id.frag_container);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Switches to the first tab whose creator id, as a string, equals createUserId, moving both
     * the pager and the tab strip; with no match, or before any toolbar has loaded, nothing
     * changes. For example createUserId 42 matches an entry whose getCreateUserId() is "42".
     */
    public void changeFrag(int createUserId) {
        if (mToolbars != null) {
            for (int i = 0; i < mToolbars.size(); i++) {
                String toolbarCreateUserId = mToolbars.get(i).getCreateUserId();
                if (toolbarCreateUserId.equals(String.valueOf(createUserId))) {
                    mPager.setCurrentItem(i);
                    mTabLayout.selectTab(i);
                    break;
                }
            }
        }
    }

    /**
     * Same search as the int overload, keyed on the toolbar's own id; the first equal id wins.
     */
    public void changeFrag(String typeId) {
        if (mToolbars != null) {
            for (int i = 0; i < mToolbars.size(); i++) {
                String id = mToolbars.get(i).getId();
                if (id.equals(typeId)) {
                    mPager.setCurrentItem(i);
                    mTabLayout.selectTab(i);
                    break;
                }
            }
        }
    }

    protected void initListeners() {
    }

    protected void initDatas() {
        mToolbar.setNavigationIcon(null);

        // mPresenter is assigned only in setPresenter, so the next line needs setPresenter to have
        // run by this point; nothing in this method assigns it directly.
        new HomeLivePresenter(this);
        mPresenter.loadLocalToolbar();
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    @Override
    public void onLoadToolbar(List<TopToolbarItem> data) {

    }


    @Override
    public void onLoadToolbarNew(List<LiveTopListInfo> data) {
        if (data != null) {
            for (LiveTopListInfo info : data) {
                // createFragment never returns null, so each entry adds exactly one page and page
                // i lines up with data.get(i).
                Fragment fragment = createFragment(info);
                if (fragment != null) {
                    addFragment(fragment, info.getClassificationName());
                }
            }
            // The toolbar list is replaced rather than appended to, after the pages have been
            // added.
            mToolbars.clear();
            mToolbars.addAll(data);
        }

        // Adapter, tab binding and tab listener share one try, so a failure in any of them is
        // printed and the rest of the method still runs.
        try {
            mPager.setAdapter(new Adapter(getChildFragmentManager()));
            mTabLayout.setupWithViewPager(mPager);
            mTabLayout.addOnTabSelectedListener(new JTabLayout.ViewPagerOnTabSelectedListener(mPager));
        }catch(Exception e){
            e.printStackTrace();
        }

        int index = (Integer) SystemConfigManager.getConfig(SystemConfig.NEWS_DEFAULT_INDEX);

        // Logs a page-view event for the default tab by hand, because the page listener is
        // attached only at the end. An index past the titles throws inside the try, so no event is
        // sent but setup continues.
        try{
            String title = mTitles.get(index);
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_NEWS_PAGES,title);
        }catch(Exception e){
            e.printStackTrace();
        }

        // ViewPager clamps an out-of-range item into 0..count-1, and the tab strip then follows
        // the pager's actual page. With 3 tabs and index 5, the pager lands on 2 and tab 2 is
        // selected.
        mPager.setCurrentItem(index);
        mTabLayout.selectTab(mPager.getCurrentItem());

        // Added last, so the default selection above does not fire onPageSelected and log a second
        // event.
        mPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    private Fragment createFragment(LiveTopListInfo info) {
        Bundle data = new Bundle();
        // The page reads its category from the "id" argument; every page built here is a
        // LiveListFrag.
        data.putString("id", info.getId());

        Fragment fragment = new LiveListFrag();
        fragment.setArguments(data);
        return fragment;
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        // Logs a view event for the new page's title, keeps the tab strip in sync and forces
        // portrait unless the page is a VideoListFrag. Pages from createFragment never are, so
        // they always reset to portrait.
        @Override
        public void onPageSelected(int position) {
            try{
                String title = mTitles.get(position);
                StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_NEWS_PAGES,title);
            }catch(Exception e){
                e.printStackTrace();
            }
            mTabLayout.selectTab(position);

            Fragment fragment = mFragments.get(position);
            if (!(fragment instanceof VideoListFrag)) {
                AppUtil.scanForActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };


    @Override
    protected boolean OnClickRightBtn() {
        return false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Passes the hidden state to the current page only; the size check covers the pager
        // reporting item 0 while no pages exist.
        if (mFragments != null && mPager.getCurrentItem() < mFragments.size()) {
            Fragment fragment = mFragments.get(mPager.getCurrentItem());
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }

        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }



    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Reads mFragments and mTitles directly, so the count and titles reflect those lists at the
     * moment the pager asks.
     */
    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            return mFragments.get(i);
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

    private void initdata() {

    }

}
