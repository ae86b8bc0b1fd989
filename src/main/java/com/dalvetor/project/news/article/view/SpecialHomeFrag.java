/*
 * Hosts two tab pages, a recommendation feed and the followed-topics page, in a NoScrollViewPager
 * whose titles are shown by a SlidingTabLayout. Visibility and lifecycle calls are forwarded to a
 * SimpleImmersionProxy, which applies the status bar set up in initImmersionBar. onHiddenChanged
 * publishes whether this container is shown through AppUtil.isShowHomeSpecial, and
 * SpecialHomeAboutFrag reads that flag when its own visibility hint changes.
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
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.widget.chat.widget.NoScrollViewPager;

import java.util.ArrayList;

public class SpecialHomeFrag extends BaseFragment implements SimpleImmersionOwner {
    private SlidingTabLayout slidingTabLayout;//标题滚动容器
    private NoScrollViewPager viewPager;//内容滚动容器
    private ArrayList<Fragment> fragmentlist = new ArrayList<>();
    /**
     * Tab titles in page order: index 0 labels SpecialHomePushFrag and index 1 labels
     * SpecialHomeAboutFrag, so this array and fragmentlist must keep the same order and length.
     */
    String[] listStr = {"推荐", "关注"};
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);
    private LinearLayout all_choose_lay;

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
    public void onDestroy() {
        super.onDestroy();
        mSimpleImmersionProxy.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The flag is true exactly while this container is not hidden. The followed-topics page
        // reads it to decide whether it is the page on screen.
        AppUtil.isShowHomeSpecial = !hidden;
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    @Override
    protected void initListeners() {


    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews(View mContentView) {
        viewPager = mContentView.findViewById(R.id.viewPager);
        slidingTabLayout = mContentView.findViewById(R.id.slidingTabLayout);
        all_choose_lay = mContentView.findViewById(R.id.all_choose_lay);
        // initViews runs again when the view is recreated; start from an empty page list.
        fragmentlist.clear();

        SpecialHomePushFrag frag = new SpecialHomePushFrag();
        fragmentlist.add(frag);
        SpecialHomeAboutFrag about = new SpecialHomeAboutFrag();
        fragmentlist.add(about);

        // The child fragment manager ties both pages to this fragment's lifecycle rather than to
        // the activity's.
        TabLayoutVPAdapterTwo main = new TabLayoutVPAdapterTwo(getChildFragmentManager(), fragmentlist);
        viewPager.setAdapter(main);
        // A limit equal to the page count, which is 2, keeps both pages alive, so neither is
        // recreated when the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentlist.size());
        slidingTabLayout.setViewPager(viewPager, listStr);

    }

    @Override
    public void initImmersionBar() {
        // Sets a white status bar with dark icons and passes all_choose_lay as the title bar view,
        // so that layout is the one kept clear of the status bar.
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
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.video_choose_special_frag, container, false);
    }


}
