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
import com.dalvetor.project.ui.BaseToolbarActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageCenterUI extends BaseToolbarActivity {

    protected ViewPager mPager;
    protected SlidingTabLayout mTabLayout;
    private List<Fragment> mFragments;
    protected List<String> mTitles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        // initPage must run before the badge calls below, since setViewPager is what creates the
        // tabs; it also relies on initView having already assigned mPager and mTabLayout.
        initPage();
        // Index 1 is the second tab, which is NoticeMessageFrag in initPage's order. The badge
        // index here, in setNoticeBadge and in initPage must change together.
        mTabLayout.setMsgMargin(1, 0, 10);
        // 111 is the notice badge type
        setNoticeBadge(ModelFactory.getModel(BadgeInteractor.class).getBadge(111).getCount());
    }

    void setNoticeBadge(int count) {
        if (count > 0) {
            mTabLayout.showMsg(1, count);
        } else {
            mTabLayout.hideMsg(1);
        }
    }

    /**
     * Runs on the main thread because it updates the tab views. Badges of any type other than 111
     * are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BadgeEntity badge) {
        Log.d("app", "onEventMainThread() called with: badge = [" + badge + "]");
        if (badge.getType() == 111) {
            setNoticeBadge(badge.getCount());
        }
    }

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
                    // This passes the fragment's tag, not the tab title, to setCurrentTag.
                    String tag = ((FragmentPagerAdapter) mPager.getAdapter()).getItem(position).getTag();
                    setCurrentTag(tag);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void addListener() {
    }

    @Override
    protected int getLayoutId() {
        return com.dalvetor.project.R.layout.ui_msg_center_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * All fragments must be added before initPage sets the adapter. mTitles stays index-aligned
     * with mFragments, so each tab title matches its page.
     */
    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    public void initPage() {
        addFragment(new MyMessageFrag(), "消息");
        addFragment(new NoticeMessageFrag(), "通知");
        mPager.setAdapter(new Adapter(getSupportFragmentManager()));
        mTabLayout.setViewPager(mPager);
    }

    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            return mFragments.get(pos);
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
