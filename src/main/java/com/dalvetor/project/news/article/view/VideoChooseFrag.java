/*
 * Builds a two-tab video screen whose header is drawn under the status bar. initViews creates one
 * VideoListFrag and one VideoLittleListFrag, tags them with the fixed ids "2" and "3", and hands
 * them to a pager adapter whose tabs come from listStr in the same order. The status-bar styling
 * runs through the ImmersionBar proxy, which needs every lifecycle and visibility callback below
 * forwarded to it.
 */
package com.dalvetor.project.news.article.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.widget.chat.widget.NoScrollViewPager;

import java.util.ArrayList;

public class VideoChooseFrag extends BaseFragment implements SimpleImmersionOwner {
    private NoScrollViewPager viewPager;
    private SlidingTabLayout slidingTabLayout;
    /**
     * Pages shown by the pager; index 0 pairs with the first title in listStr, index 1 with the
     * second.
     */
    private ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();
    String[] listStr = new String[]{" 推荐 ", "小视频"};
    private LinearLayout all_choose_lay;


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
        // Header layout that initImmersionBar passes to titleBar, so it must be looked up here
        // before the bar is styled.
        all_choose_lay = view.findViewById(R.id.all_choose_lay);
        // initViews runs again when the view is recreated; start from an empty page list.
        fragmentlist.clear();
        VideoListFrag videoFrag = new VideoListFrag();
        Bundle videoBundle = new Bundle();
        videoBundle.putString("id", "2");
        videoFrag.setArguments(videoBundle);
        fragmentlist.add(videoFrag);
        VideoLittleListFrag littleFrag = new VideoLittleListFrag();
        Bundle littleBundle = new Bundle();
        littleBundle.putString("id", "3");
        littleFrag.setArguments(littleBundle);
        fragmentlist.add(littleFrag);
        // The child fragment manager makes both pages children of this fragment, so they share its
        // lifecycle.
        TabLayoutVPAdapterTwo magazineAdapter = new TabLayoutVPAdapterTwo(getChildFragmentManager(), fragmentlist);
        viewPager.setAdapter(magazineAdapter);
        // A limit equal to the page count (2 here) keeps both pages alive, so switching tabs does
        // not recreate a list.
        viewPager.setOffscreenPageLimit(fragmentlist.size());
        slidingTabLayout.setViewPager(viewPager, listStr);


    }

    @Override
    protected void initListeners() {

    }

    /**
     * Forwards lifecycle events to ImmersionBar, which uses immersionBarEnabled to decide whether
     * to call initImmersionBar.
     */
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        super.onActivityCreated(savedInstanceState);
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initImmersionBar() {
        // Uses dark status-bar icons on a white bar, and padding on all_choose_lay keeps the
        // header clear of the status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(all_choose_lay)
                .statusBarColor(R.color.white)
                .init();
    }


    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSimpleImmersionProxy.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }
}
