/*
 * Builds the home screen: a title bar with search, publish and live buttons, a marquee of hot
 * search keys, and a tabbed ViewPager whose pages come from toolbar items. initDatas creates the
 * presenter and asks it for the local toolbar. onLoadToolbar receives the items, turns each into a
 * page through createFragment and attaches the pager and tabs. mFragments, mTitles and mToolbars
 * share indexes, which lets the pager adapter, changeFrag and the page listener map a position to
 * its page and item. Hot keys are fetched from ArticleApi in onCreate and shown by setView.
 * Lifecycle and visibility callbacks are forwarded to a SimpleImmersionProxy, which drives the
 * status-bar setup in initImmersionBar.
 */
package com.dalvetor.project.index.home;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.liang.widget.JTabLayout;
import com.sunfusheng.marqueeview.MarqueeView;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.index.home.presenter.HomePresenter;
import com.dalvetor.project.jyq.JyqFragment;
import com.dalvetor.project.jyq.JyqFragment5;
import com.dalvetor.project.jyq.JyqFragment6;
import com.dalvetor.project.jyq.JyqFragment7;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.ArticleApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.entity.LiveTopListInfo;
import com.dalvetor.project.model.entity.TopToolbarItem;
import com.dalvetor.project.model.manager.config.SystemConfig;
import com.dalvetor.project.model.manager.config.SystemConfigManager;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.view.ArticleSearchFrag;
import com.dalvetor.project.news.article.view.ConcernList2Frag;
import com.dalvetor.project.news.article.view.ConcernListFrag;
import com.dalvetor.project.news.article.view.TopicInfoFrag;
import com.dalvetor.project.news.article.view.TopicInfoFragOfList;
import com.dalvetor.project.news.article.view.TopicListFrag;
import com.dalvetor.project.news.article.view.VideoChooseFrag;
import com.dalvetor.project.news.article.view.VideoListFrag;
import com.dalvetor.project.news.tipoff.PublishEditActivity;
import com.dalvetor.project.news.tipoff.TabMainTipHotOffFrag;
import com.dalvetor.project.news.tipoff.TipOffListFragment;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.WebViewFragment;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.ui.live.LiveListFrag;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements HomeContract.View, SimpleImmersionOwner {
    HomeContract.Presenter mPresenter;
    /**
     * The proxy receives the lifecycle and visibility calls forwarded below. It uses them,
     * together with immersionBarEnabled, to decide when initImmersionBar runs.
     */
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);

    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();
    /**
     * createFragment returns a fragment for every item, so page i was built from mToolbars.get(i).
     * Both changeFrag overloads rely on this alignment.
     */
    private List<TopToolbarItem> mToolbars = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    protected JTabLayout mTabLayout;
    protected ViewPager mPager;
    ImageView title_bar_left_img,to_more_news_img,top_new_send;
    LinearLayout title_bar_lay;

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

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ui_home_tab, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hot-key request starts here, before the views exist; setView later hands the result
        // to uPMarqueeView, which initViews assigns.
        initdata();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Flipping runs only between onStart and onStop, so the marquee does not animate while the
        // fragment is stopped.
        uPMarqueeView.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        uPMarqueeView.stopFlipping();
    }

    @Override
    protected void initViews(View contentView) {
        top_new_send = contentView.findViewById(R.id.top_new_send);
        to_more_news_img = contentView.findViewById(R.id.to_more_news_img);
        title_bar_lay = contentView.findViewById(R.id.title_bar_lay);
        title_bar_left_img = contentView.findViewById(R.id.title_bar_left_img);

        // The tab layout and pager ids come from com.tvs.metoo.R, not from the app's own R.
        mTabLayout = contentView.findViewById(com.tvs.metoo.R.id.tabs);
        uPMarqueeView = contentView.findViewById(R.id.up_views);
        mPager = contentView.findViewById(com.tvs.metoo.R.id.frag_container);
        initAppbar();
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        contentView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //搜索
                ContentActivity.startActivity(getActivity(), ArticleSearchFrag.class, null);

            }
        });
        contentView.findViewById(R.id.top_new_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布
                PublishEditActivity.Companion.start(getContext());

            }
        });
        contentView.findViewById(R.id.to_more_news_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳直播
                Bundle bundle = new Bundle();
                bundle.putString("liveId","abe5b00898f74b47ac4b5166ec08f82d");
                // Opens the live index screen for a fixed id string.
                LiveIndexUI.startActivity(getContext(), "7d2a773236a1467da7e2e12cffa4c39b");

            }
        });

        mTabLayout.setTabTextSize(16);//tab字体大小
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.tab_choose_blue));//下划线颜色
        mTabLayout.setTabTextColors(ContextCompat.getColor(getContext(), R.color.tab_choose_black), ContextCompat.getColor(getContext(), R.color.tab_choose_blue));//tab字体颜色

    }
    private MarqueeView uPMarqueeView;
    private void initdata() {
        // On success the returned keys are appended to data and the marquee is rebuilt; a failure
        // is only logged, leaving the marquee empty.
        ApiFactory.getApi(ArticleApi.class).getSearchHotKeys(new HttpCallback<List<String>>() {
            @Override
            public void onSuccess(int errorCode, List<String> result, Object... options) {
                data.addAll(result);
                setView();
            }

            @Override
            public void onError(int errorCode, String msg, Object... options) {
                Log.e("lbtCode",msg);
            }
        });
    }
    /**
     * Hot search keys; appended to on each successful response and never cleared.
     */
    List<String>data = new ArrayList<>();

    private void setView() {
        Context context = getContext();

        // With no keys the marquee is not started, but the click listener below is still set.
        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                if (context != null){
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_text_view, null);
                    TextView tv1 = view.findViewById(R.id.item_tv1);
                    tv1.setText(data.get(i));
                    Log.e("lbtdata","true");
                }

            }
            // The marquee is given the key strings directly.
            uPMarqueeView.startWithList(data);
        }

        // Any item click opens the search screen; the position and text are not passed on.
        uPMarqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick( int position, TextView textView) {

                //搜索
                ContentActivity.startActivity(getActivity(), ArticleSearchFrag.class, null);

            }
        });


    }



    /**
     * Selects the first tab whose contentType matches and moves the pager there; with no match the
     * current page stays. Example: types [1, 5, 2] and contentType 2 select page 2.
     */
    public void changeFrag(int contentType) {
        if (mToolbars != null) {
            for (int i = 0; i < mToolbars.size(); i++) {
                if (mToolbars.get(i).getContentType() == contentType) {
                    mPager.setCurrentItem(i);
                    mTabLayout.selectTab(i);
                    return;
                }
            }
        }
    }

    /**
     * Same lookup, but by toolbar id, compared with equals against each item's id.
     */
    public void changeFrag(String tabId) {
        if (mToolbars != null) {
            for (int i = 0; i < mToolbars.size(); i++) {
                if(mToolbars.get(i).getId().equals(tabId)){
                    mPager.setCurrentItem(i);
                    mTabLayout.selectTab(i);
                    return;
                }
            }
        }
    }


    @Override
    protected void initDatas() {
        mToolbar.setNavigationIcon(null);
        // mPresenter is assigned only in setPresenter, so the HomePresenter constructor has to
        // call it before loadLocalToolbar runs on the next line.
        new HomePresenter(this);
        mPresenter.loadLocalToolbar();

    }

    @Override
    protected void initListeners() {

    }

    public void addFragment(Fragment fragment, String title) {
        mFragments.add(fragment);
        mTitles.add(title);
    }

    /**
     * Builds one page per toolbar item, then attaches the adapter and tabs and selects the
     * configured default page. mFragments and mTitles are appended to, while mToolbars is
     * replaced, so the three stay aligned across a single call. A null list still attaches an
     * adapter over whatever pages already exist.
     */
    @Override
    public void onLoadToolbar(List<TopToolbarItem> topToolbarItems) {
        if (topToolbarItems != null) {
            Fragment fragment;
            for (TopToolbarItem topToolbarItem : topToolbarItems) {

                fragment = createFragment(topToolbarItem);
                if (fragment != null) {
                    addFragment(fragment, topToolbarItem.getToolName());
                }
            }
            mToolbars.clear();
            mToolbars.addAll(topToolbarItems);
        }
        mPager.setAdapter(new Adapter(getChildFragmentManager()));
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.addOnTabSelectedListener(new JTabLayout.ViewPagerOnTabSelectedListener(mPager));
        // The default index comes from SystemConfig and is cast to Integer, so the config must
        // hold an Integer for this key.
        int defaultIndex = (Integer) SystemConfigManager.getConfig(SystemConfig.NEWS_DEFAULT_INDEX);

        // The try guards mTitles.get when the configured index is outside the loaded pages, so a
        // bad index only skips the screen event.
        try {
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_NEWS_PAGES, mTitles.get(defaultIndex));
        } catch (Exception e) {

            e.printStackTrace();
        }

        // The page listener is added after the default page is set, so that first selection is
        // logged once, by the event above, and not again by onPageSelected.
        mPager.setCurrentItem(defaultIndex);
        mTabLayout.selectTab(defaultIndex);
        mPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Maps contentType to a page. The meaning of toolUrl depends on the type: an id for 2 (the live
     * classification), 3 and 4, a url for 6, and a channelId for 7 and 9. Unknown types get a blank Fragment so page positions
     * stay aligned with mToolbars.
     */
    private Fragment createFragment(TopToolbarItem topToolbarItem) {

        Fragment fragment = null;
        switch (topToolbarItem.getContentType()) {
            case 1:
                fragment = new IndexFragment();
                break;//头条
            // bundle is declared here and, because it shares the switch's scope, the later cases
            // reuse it.
            case 2:
                fragment = new LiveListFrag();
                Bundle bundle = new Bundle();
                bundle.putString("id", topToolbarItem.getToolUrl());
                fragment.setArguments(bundle);
                break;//直播
            case 3:
                fragment = new VideoChooseFrag();
                bundle = new Bundle();
                bundle.putString("id", topToolbarItem.getToolUrl());
                fragment.setArguments(bundle);
                break;//视频
            case 4:
                bundle = new Bundle();
                bundle.putBoolean("hideNav", true);
                bundle.putString("id", topToolbarItem.getToolUrl());
                fragment = new TopicInfoFrag();
                fragment.setArguments(bundle);
                break;
            case 5:
                // The list loads once a type is selected; only the tip-off tab screens select one, so
                // the home list (which ignores the type) is started here.
                fragment = TipOffListFragment.newInstance(TipOffListFragment.ListType.FOCUS, 0, true);
                // The ViewModel is scoped to the activity, so the index set here is the one other
                // fragments of the same activity read.
                new androidx.lifecycle.ViewModelProvider(requireActivity()).get(com.dalvetor.project.news.tipoff.TipOffContentTypeViewModel.class).getCurrentTypeIndex().setValue(0);
                break;
            case 6:

                bundle = new Bundle();
                bundle.putString("url", topToolbarItem.getToolUrl());
                bundle.putBoolean("hideNav", true);
                fragment = new WebViewFragment();
                fragment.setArguments(bundle);
                break;
            case 7:

                fragment = new ConcernListFrag();
                bundle = new Bundle();
                bundle.putString("channelId", topToolbarItem.getToolUrl());
                fragment.setArguments(bundle);
                break;//关注
            case 8:

                fragment = new TopicInfoFragOfList();
                break;
            case 9:

                bundle = new Bundle();
                bundle.putString("channelId", topToolbarItem.getToolUrl());
                fragment = new ConcernList2Frag();
                fragment.setArguments(bundle);
                break;
            case 10:
                fragment = new TopicListFrag();
                break;//专题
            case 11:
                // Cases 11, 12, 13 and 15 pass isHome plus a type value (5, 4, 6 and 7
                // respectively) to their Jyq fragments.
                bundle = new Bundle();
                bundle.putBoolean("isHome",true);
                bundle.putInt("type", 5);
                fragment = new JyqFragment5();
                fragment.setArguments(bundle);
                break;
            case 12:
                bundle = new Bundle();
                bundle.putBoolean("isHome",true);
                bundle.putInt("type", 4);
                fragment = new JyqFragment();
                fragment.setArguments(bundle);
                break;
            case 13:
                bundle = new Bundle();
                bundle.putInt("type", 6);
                bundle.putBoolean("isHome",true);
                fragment = new JyqFragment6();
                fragment.setArguments(bundle);
                break;
            case 14:
                fragment = TabMainTipHotOffFrag.newInstance();
                break;//爆料
            case 15:
                bundle = new Bundle();
                bundle.putInt("type",7);
                bundle.putBoolean("isHome",true);
                fragment = new JyqFragment7();
                fragment.setArguments(bundle);
                break;
            default:
                fragment = new Fragment();
                break;
        }
        return fragment;
    }

    /**
     * Hiding this fragment does not call onHiddenChanged on its child pages, so the change is
     * forwarded to the current page by hand. The size check skips this before any pages are
     * loaded.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mFragments != null) {
            if (mPager.getCurrentItem() < mFragments.size()) {
                Fragment currentFragment = mFragments.get(mPager.getCurrentItem());
                if (currentFragment != null) {
                    currentFragment.onHiddenChanged(hidden);
                }
            }

        }
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    /**
     * Serves the prebuilt fragments from mFragments. FragmentPagerAdapter keeps each fragment once
     * created and calls getItem only for positions it has not created yet.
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

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected boolean OnClickRightBtn() {
        return false;
    }

    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            try {
                StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_NEWS_PAGES, mTitles.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps the tab strip in step when the page changes by swipe.
            mTabLayout.selectTab(position);
            // Selecting any page that is not a VideoListFrag forces portrait; a VideoListFrag page
            // leaves the orientation as it is.
            if (!(mFragments.get(position) instanceof VideoListFrag)) {
                AppUtil.scanForActivity(getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * Called through the proxy. An empty BG_IMG config turns on dark status-bar font, and any
     * other value keeps the library default. Both branches make title_bar_lay the title bar, which
     * ImmersionBar pads below the status bar.
     */
    @Override
    public void initImmersionBar() {
        LogUtil.e("lbt_title_bar");
        if(SystemConfigManager.getConfig(SystemConfig.BG_IMG).equals("")){
            LogUtil.e("lbt_title_bar_true");
            ImmersionBar.with(this).titleBar(title_bar_lay).statusBarDarkFont(true).init();
        } else{
            LogUtil.e("lbt_title_bg"+SystemConfigManager.getConfig(SystemConfig.BG_IMG));
            LogUtil.e("lbt_title_bar_false");
            ImmersionBar.with(this).titleBar(title_bar_lay).init();
        }


    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onLoadToolbarNew(List<LiveTopListInfo> liveIdItems) {

    }
}
