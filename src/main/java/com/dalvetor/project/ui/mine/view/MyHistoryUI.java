/*
 * Shows a two-tab pager holding a reading-history list and a push-notice list, with an
 * unread-count badge on the second tab. initPage binds the tab strip to the pager, and addFragment
 * fills the page and title lists in step so each index pairs one fragment with one title. initData
 * seeds the badge from the stored count. Badge events received on the main thread then keep it
 * current while the activity is registered with the default EventBus, from onCreate until
 * onDestroy.
 */
package com.dalvetor.project.ui.mine.view;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.tvs.metoo.R;
import com.dalvetor.project.model.db.entity.BadgeEntity;
import com.dalvetor.project.model.interactors.BadgeInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.news.article.view.NewsHistoryFrag;
import com.dalvetor.project.ui.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyHistoryUI extends BaseToolbarActivity {
    protected List<String> mTitles;
    private List<Fragment> mFragments;

    protected ViewPager mPager ;
    protected SlidingTabLayout mTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        // The layout comes from com.dalvetor.project.R while view ids come from the imported R, so
        // both must define matching entries.
        return com.dalvetor.project.R.layout.ui_msg_center_list;
    }

    @Override
    protected void initData() {
        // The lists must exist before initPage appends to them through addFragment. initPage also
        // needs mPager and mTabLayout, which initView assigns.
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();

        initPage();

        // Tab index 1 is the notice tab, the second page added in initPage.
        mTabLayout.setMsgMargin(1, 0, 10);

        // badge type 111 is shown on the notice tab
        BadgeEntity badge = ModelFactory.getModel(BadgeInteractor.class).getBadge(111);
        setNoticeBadge(badge.getCount());

        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_MINE_ITEM,"浏览历史");
    }

    /**
     * A positive count is shown on the notice tab, so 3 shows 3; zero or a negative count hides
     * the marker.
     */
    void setNoticeBadge(int num) {
        if (num > 0) {
            mTabLayout.showMsg(1, num);
        } else {
            mTabLayout.hideMsg(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BadgeEntity badge) {
        Log.d("app", "onEventMainThread() called with: badge = [" + badge + "]");
        // Badge events of any other type are ignored.
        if (badge.getType() == 111) {
            setNoticeBadge(badge.getCount());
        }
    }

    @Override
    protected void initView() {
        mTabLayout = ((SlidingTabLayout) findViewById(R.id.tabs));
        mPager = ((ViewPager) findViewById(R.id.frag_container));

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // getItem returns the stored instance rather than creating one, and that
                // fragment's tag is passed to setCurrentTag.
                if (mPager.getAdapter() instanceof FragmentPagerAdapter) {
                    Fragment fragment = ((FragmentPagerAdapter) mPager.getAdapter()).getItem(position);
                    String tag = fragment.getTag();
                    setCurrentTag(tag);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }


    @Override
    protected void addListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }


    public void initPage() {
        addFragment(new NewsHistoryFrag(), getString(com.dalvetor.project.R.string.history));
        addFragment(new NoticeMessageFrag(), "推送");
        mPager.setAdapter(new Adapter(getSupportFragmentManager()));
        mTabLayout.setViewPager(mPager);

    }


    /**
     * Pages and titles are looked up by the same index, so the two lists must stay the same
     * length, which addFragment keeps by adding to both.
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
