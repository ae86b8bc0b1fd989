/*
 * Shows one special (topic) page and lets the user follow or unfollow it. After the view is bound,
 * the topic details are fetched by specialId and drawn into the header, a grid of links, a banner
 * and a pager of list pages. The follow buttons call the server, and each call ends by asking the
 * server for the follow state again. The title bar fades in as the app bar collapses, and the
 * status bar style changes with it unless the page is embedded. The network callbacks write title,
 * isCollect and oneBannerAppLink, and the scroll listener and click handlers read them later, so
 * those fields link the asynchronous loads to the UI.
 */
package com.dalvetor.project.news.article.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.main.image.GlideImageLoader;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.NavBarViewObj;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicInfoDetail;
import com.dalvetor.project.model.entity.TopicViewObj;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.ImageUrlBuilderUtils;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.share.ShareContract;
import com.dalvetor.project.ui.share.SharePanelFrag;
import com.dalvetor.project.widget.chat.widget.NoScrollViewPager;
import com.dalvetor.project.widget.page.CardTransformer;
import com.dalvetor.project.widget.page.ConflictUltraVP;

import java.util.ArrayList;
import java.util.List;

/**
 * The page is bound to one specialId. All network calls and child pages use that id, and it lives
 * only in a field, not in the arguments Bundle.
 */
public class OtherSpecialFragment extends Fragment {

    private LinearLayout llTitle;
    private ImageView ivBg;
    private ImageView ivColse;
    private ImageView ivShare;
    private TextView tvTitle;
    private AppBarLayout appBarLayout;
    private TextView tvCollectLittle;

    private ImageView ivLogo;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvCollectNo;
    private TextView tvCollectNo2;
    private TextView tvCollectYes;
    private TextView tvCollectYes2;
    private RecyclerView recyclerViewTab;
    private ConflictUltraVP bannerLayout;
    private ImageView ivBanner;
    private CardView cardViewBanner;
    private SlidingTabLayout slidingTabLayout;
    private NoScrollViewPager viewPager;
    private View viewStatus;
    private View viewStatus2;
    /**
     * Set in showData only when the topic has exactly one slider. Until then it is null, and the
     * card click then passes "" through getNoNullString.
     */
    private String oneBannerAppLink;

    /**
     * Empty until showData runs. The offset listener writes it into the title bar only when the
     * app bar is collapsed past the fade band.
     */
    private String title = "";
    /**
     * Cleared at the start of showViewPager. It is then filled either with one list page per group
     * or with a single page for the whole special.
     */
    private ArrayList<Fragment> fragmentlist = new ArrayList<Fragment>();
    /**
     * Holds the last follow state the server reported. It is true only after a reply of exactly
     * "true", and false after an error or any other reply.
     */
    private boolean isCollect = false;
    /**
     * True while the app bar offset is at or beyond -255. Follow callbacks touch the second pair
     * of buttons only when it is set; otherwise the offset listener sets them up when the bar
     * collapses.
     */
    private boolean isCollect2Show = false;
    /**
     * When StringUtilsTj.stringIsNull reports this as not null, the page counts as embedded and
     * setStatusBarColor never changes the window.
     */
    private String isHomeTop;
    /**
     * initView calls equals on this value, so it must not be null. An empty value shows the close
     * button and anything else hides it.
     */
    private String needShow;

    private String specialId;

    private BannerAdapter mBannerAdapter;

    /**
     * Only stores the three values. Nothing is loaded until the view exists.
     */
    public OtherSpecialFragment(String specialId, String isHomeTop, String needShow) {
        this.specialId = specialId;
        this.isHomeTop = isHomeTop;
        this.needShow = needShow;
        LogUtil.eTJ("isHomeTop:" + isHomeTop);
    }

    /**
     * Only for the system, which recreates the page this way after a configuration change or a
     * process restore. Such a page has lost its special, so it removes itself in onCreate; the
     * restored TopicInfoFrag loads the special again and adds a new page.
     */
    public OtherSpecialFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A non-null state means this is a recreated instance without its special.
            // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws
            // once the manager's state is saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_other_special, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView binds every view and then, through initListener, starts the topic and follow
        // requests, so all views must be bound before those callbacks can arrive.
        initView(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view may never have been created, so bannerLayout can still be null here.
        if (bannerLayout != null) {
            bannerLayout.disableAutoScroll();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.eTJ("onActivityResult: -> requestCode:"+requestCode + " -> resultCode:" + resultCode);

        // The follow buttons start this login with LoginUI.startActivityForResult(this). Only a
        // successful result from that request, with the interactor now reporting a login,
        // refreshes the follow buttons.
        if (requestCode == LoginUI.LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK ) {
            if (MasterManager.getInteractor().isLogin()) {
                getSpecialFollow();
            }
        }
    }

    private void initView(View v) {
        llTitle = v.findViewById(R.id.llTitle);
        ivBg = v.findViewById(R.id.ivBg);
        ivColse = v.findViewById(R.id.ivColse);
        ivShare = v.findViewById(R.id.ivShare);
        tvTitle = v.findViewById(R.id.tvTitle);
        appBarLayout = v.findViewById(R.id.appBarLayout);
        tvCollectLittle = v.findViewById(R.id.tvCollectLittle);

        ivLogo = v.findViewById(R.id.ivLogo);
        tvName = v.findViewById(R.id.tvName);
        tvInfo = v.findViewById(R.id.tvInfo);
        tvCollectNo = v.findViewById(R.id.tvCollectNo);
        tvCollectNo2 = v.findViewById(R.id.tvCollectNo2);
        tvCollectYes = v.findViewById(R.id.tvCollectYes);
        tvCollectYes2 = v.findViewById(R.id.tvCollectYes2);

        recyclerViewTab = v.findViewById(R.id.recyclerViewTab);
        bannerLayout = v.findViewById(R.id.bannerLayout);
        ivBanner = v.findViewById(R.id.ivBanner);
        cardViewBanner = v.findViewById(R.id.cardViewBanner);

        slidingTabLayout = v.findViewById(R.id.slidingTabLayout);
        viewPager = v.findViewById(R.id.viewPager);
        viewStatus = v.findViewById(R.id.viewStatus);
        viewStatus2 = v.findViewById(R.id.viewStatus2);

        // Starts in the state the listener uses for a fully expanded app bar: transparent bar and
        // light icons. If the page is embedded, this call sets the close button INVISIBLE, and the
        // next lines then override it with VISIBLE or GONE.
        setStatusBarColor(getActivity(), R.color.transparent, false);
        if (needShow.equals("")) {
            ivColse.setVisibility(View.VISIBLE);
        } else {
            ivColse.setVisibility(View.GONE);
        }
        initListener();
    }

    /**
     * One panel instance is reused for every tap. Its share info and callback are replaced before
     * each show. The callback may be null when the fragment had no context.
     */
    public void showShareDialog(ShareInfo shareInfo, CustomPlatformActionListener customPlatformActionListener) {
        if (sharePanelFrag == null) {
            sharePanelFrag = SharePanelFrag.Companion.newInstance();
        }
        sharePanelFrag.setShareInfo(shareInfo);
        sharePanelFrag.setShareCallback(customPlatformActionListener);
        sharePanelFrag.show(getChildFragmentManager(), SharePanelFrag.class.getSimpleName());
    }

    /**
     * Created on the first showShareDialog call and kept for the life of the fragment.
     */
    private SharePanelFrag sharePanelFrag;

    private void initListener(){
        ivColse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share data comes only from the topic cached by ArticleManager. If nothing is
                // cached for specialId, the tap does nothing.
                ShareInfo shareInfo = null;
                TopicInfo topicInfo = ArticleManager.getInstance().getCacheTopic(specialId);
                if (topicInfo != null) {
                    shareInfo = new ShareInfo();
                    shareInfo.setTitle(topicInfo.getName());
                    shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);

                    shareInfo.setDescription(topicInfo.getDescription());
                    shareInfo.setHref(ShareUtils.getTopicDetailUrl(topicInfo.getId()));
                    shareInfo.setSrcName(topicInfo.getName());
                    shareInfo.setTarget(topicInfo);
                    shareInfo.setSrcType(ShareContract.SHARE_TYPE.CLUB);
                    shareInfo.setTargedId(topicInfo.getId());
                }
                if (shareInfo != null) {
                    CustomPlatformActionListener customPlatformActionListener = null;
                    if (getContext() != null) {
                        customPlatformActionListener = new CustomPlatformActionListener(getContext(), null,
                            shareInfo);
                    }
                    showShareDialog(shareInfo, customPlatformActionListener);
                }
            }
        });

        // verticalOffset is 0 when the app bar is fully expanded and grows more negative as it
        // collapses. The three branches below are the expanded, fading and collapsed states.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully expanded: the title bar is transparent, the icons are light and the title
                // is empty.
                if (verticalOffset ==  0){
                    llTitle.getBackground().mutate().setAlpha(0);
                    setStatusBarColor(getActivity(), R.color.transparent, false);
                    ivColse.setImageResource(R.mipmap.arrow_white);
                    ivShare.setImageResource(R.mipmap.icon_more_three_white);
                    tvTitle.setText("");
                } else if (verticalOffset > -255){
                    isCollect2Show = false;
                    llTitle.getBackground().mutate().setAlpha(-verticalOffset);
                    tvCollectNo2.setVisibility(View.GONE);
                    tvCollectYes2.setVisibility(View.GONE);
                } else {
                    isCollect2Show = true;
                    llTitle.getBackground().mutate().setAlpha(255);
                    setStatusBarColor(getActivity(), R.color.transparent, true);
                    ivColse.setImageResource(R.drawable.nav_menu_back);
                    ivShare.setImageResource(R.mipmap.more_three_black);
                    tvTitle.setText(title);
                    if (isCollect) {
                        tvCollectNo2.setVisibility(View.GONE);
                        tvCollectYes2.setVisibility(View.VISIBLE);
                    } else {
                        tvCollectNo2.setVisibility(View.VISIBLE);
                        tvCollectYes2.setVisibility(View.GONE);
                    }
                }
            }
        });

        cardViewBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Used only when exactly one slider exists. The link was stored by showData.
                InternalLinksTool.gotoLink(getContext(), StringUtilsTj.getNoNullString(oneBannerAppLink, ""));
            }
        });

        tvCollectNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login for a result, and onActivityResult then
                // reloads the follow state. Otherwise the follow request goes out at once.
                if (!MasterManager.getInteractor().isLogin()) {
                    LoginUI.startActivityForResult(OtherSpecialFragment.this);
                } else {
                    addSpecialFollow();
                }
            }
        });

        // Same flow as tvCollectNo, for the copy shown in the collapsed title bar.
        tvCollectNo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MasterManager.getInteractor().isLogin()) {
                    LoginUI.startActivityForResult(OtherSpecialFragment.this);
                } else {
                    addSpecialFollow();
                }
            }
        });

        tvCollectYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check here. These buttons are shown only after getSpecialFollow has
                // reported the special as followed.
                cancelSpecialFollow();
            }
        });

        tvCollectYes2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSpecialFollow();
            }
        });

        // The topic is always fetched. Follow state is fetched only for a logged-in user, so a
        // logged-out user sees the layout's default button visibility.
        getTopicInfo();
        if (MasterManager.getInteractor().isLogin()) {
            getSpecialFollow();
        }

    }

    private void getTopicInfo() {
        ApiFactory.getApi(TopicApi.class).getTopicInfo(specialId, new HttpCallback<TopicInfoDetail>() {
            @Override
            public void onSuccess(int id, TopicInfoDetail topicInfoDetail, Object... object) {
                // The reply can arrive after the fragment is detached, and showData needs its
                // activity and views, so late results are dropped. Errors are ignored and leave
                // the page unfilled.
                if (!isAdded()) {
                    return;
                }
                showData(topicInfoDetail);
            }

            @Override
            public void onError(int i, String msg, Object... object) {

            }
        });
    }

    /**
     * Only the exact reply "true" counts as followed. Null, empty, any other text or an error all
     * show the follow button. The collapsed-bar copies change only while they are on screen.
     */
    private void getSpecialFollow(){
        ApiFactory.getApi(TopicApi.class).getSpecialFollow(specialId, new HttpCallback<String>() {
            @Override
            public void onSuccess(int id, String str, Object... object) {
                LogUtil.eTJ("getSpecialFollow:onSuccess:" + str);
                if (!StringUtilsTj.stringIsNull(str) && "true".equals(str)){
                    isCollect = true;
                    tvCollectNo.setVisibility(View.GONE);
                    tvCollectYes.setVisibility(View.VISIBLE);
                    if (isCollect2Show) {
                        tvCollectNo2.setVisibility(View.GONE);
                        tvCollectYes2.setVisibility(View.VISIBLE);
                    }
                } else {
                    isCollect = false;
                    tvCollectNo.setVisibility(View.VISIBLE);
                    tvCollectYes.setVisibility(View.GONE);
                    if (isCollect2Show) {
                        tvCollectNo2.setVisibility(View.VISIBLE);
                        tvCollectYes2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(int i, String msg, Object... object) {
                isCollect = false;
                tvCollectNo.setVisibility(View.VISIBLE);
                tvCollectYes.setVisibility(View.GONE);
                if (isCollect2Show) {
                    tvCollectNo2.setVisibility(View.VISIBLE);
                    tvCollectYes2.setVisibility(View.GONE);
                }
            }
        });
    }

    private void addSpecialFollow(){
        // Success and error both re-query the server, so the buttons show the stored state, not
        // the assumed result of this request.
        ApiFactory.getApi(TopicApi.class).addSpecialFollow(specialId, new HttpCallback<String>() {
            @Override
            public void onSuccess(int id, String str, Object... object) {
                getSpecialFollow();
            }

            @Override
            public void onError(int i, String msg, Object... object) {
                getSpecialFollow();
            }
        });
    }

    private void cancelSpecialFollow(){
        // Same pattern as addSpecialFollow: the outcome is read back from getSpecialFollow, not
        // taken from this reply.
        ApiFactory.getApi(TopicApi.class).cancelSpecialFollow(specialId, new HttpCallback<String>() {
            @Override
            public void onSuccess(int id, String str, Object... object) {
                getSpecialFollow();
            }

            @Override
            public void onError(int i, String msg, Object... object) {
                getSpecialFollow();
            }
        });
    }

    private void showData(TopicInfoDetail topicInfoDetail){
        // A null body leaves the page as it was.
        if (topicInfoDetail == null) {
            return;
        }
        // Stored for the offset listener, which puts it in the title bar once the bar is
        // collapsed.
        title =StringUtilsTj.getNoNullString(topicInfoDetail.getName(), "");
        tvName.setText(title);
        GlideImageLoader.loadRoundImageWithFixedSize(getActivity(),
                ServerUrlConfig.getPhotoServerUrl() + StringUtilsTj.getNoNullString(topicInfoDetail.getIcon(), ""), ivLogo);
        // Only type 1 loads a background image and hides tvCollectLittle. Every other type keeps
        // the layout's background and shows that button.
        if (topicInfoDetail.getType() == 1) {
            GlideImageLoader.loadRoundImageWithFixedSize(getActivity(),
                    ServerUrlConfig.getPhotoServerUrl() + StringUtilsTj.getNoNullString(topicInfoDetail.getHomeImg(), ""), ivBg);
            tvCollectLittle.setVisibility(View.GONE);
        } else {
            tvCollectLittle.setVisibility(View.VISIBLE);
        }

        // The listener is set even when the button is hidden. A logged-out user gets a plain login
        // screen, not a result request, so follow state is not refreshed on return. A logged-in
        // user gets a web page whose query carries the user id and the topic id.
        tvCollectLittle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MasterManager.getInteractor().isLogin()) {
                    LoginUI.startActivity(getContext());
                } else {
                    WebViewActivity.startActivity(getContext(), ServerUrlConfig.BASE_SERVER_URL +
                            "/mitu-service/index.html#/?userId=" + MasterManager.getInteractor().getUserId() +
                            "&conversationID=" + topicInfoDetail.getId(), true, false);
                }
            }
        });
        tvInfo.setText(StringUtilsTj.getNoNullString(topicInfoDetail.getDescription(), ""));
        // Null and empty lists both hide the link grid.
        if (topicInfoDetail.getNavigationBars() == null || topicInfoDetail.getNavigationBars().isEmpty()) {
            recyclerViewTab.setVisibility(View.GONE);
        } else {
            recyclerViewTab.setVisibility(View.VISIBLE);
            showTab(topicInfoDetail.getNavigationBars());
        }
        if (topicInfoDetail.getSliders() == null || topicInfoDetail.getSliders().isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
            cardViewBanner.setVisibility(View.GONE);
        } else {
            // several sliders scroll in the pager, a single one is shown as a card
            if (topicInfoDetail.getSliders().size() > 1) {
                cardViewBanner.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.VISIBLE);
                List<SliderViewObj> bannerInfos = new ArrayList<>();
                bannerInfos.addAll(topicInfoDetail.getSliders());
                showBanner(bannerInfos);
            } else {
                cardViewBanner.setVisibility(View.VISIBLE);
                bannerLayout.setVisibility(View.GONE);
                // The single slider's link and image are used directly, and no adapter is created.
                oneBannerAppLink = StringUtilsTj.getNoNullString(topicInfoDetail.getSliders().get(0).getAppLink(), "");

                String bannerUrl = ImageUrlBuilderUtils.getIndexBannerUrl(topicInfoDetail.getSliders().get(0).getImageUrl());
                GlideImageLoader.loadRoundImageWithFixedSize(getActivity(), bannerUrl, ivBanner);
            }
        }
        // The group list is passed on even when null, and showViewPager falls back to one page in
        // that case.
        showViewPager(topicInfoDetail.getGroups());
    }

    private void showTab(List<NavBarViewObj> list){
        // Two-column grid. A click reads the app link from the same list that was handed to the
        // adapter, so positions line up.
        recyclerViewTab.setLayoutManager(new NoScrollGridLayoutManager(getActivity(), 2));
        OtherSpecialTabAdapter otherSpecialTabAdapter = new OtherSpecialTabAdapter(R.layout.item_other_special_tab, list, getActivity());
        otherSpecialTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                InternalLinksTool.gotoLink(getContext(), list.get(position).getAppLink());
            }
        });
        recyclerViewTab.setAdapter(otherSpecialTabAdapter);
    }

    private void showBanner(List<SliderViewObj> bannerInfos) {
        LogUtil.eTJ("showBanner:size:"+bannerInfos.size());
        // showData calls this only with more than one slider, so the branch for fewer than two
        // serves other callers.
        mBannerAdapter = new BannerAdapter(bannerInfos);

        bannerLayout.setAdapter(mBannerAdapter);
        bannerLayout.setItemRatio(6);
        bannerLayout.setMaxHeight(10000);
        bannerLayout.setAutoMeasureHeight(true);
        bannerLayout.setPageTransformer(false, new CardTransformer());
        if (bannerInfos.size() < 2) {
            bannerLayout.setInfiniteLoop(false);
            bannerLayout.disableAutoScroll();
        } else {
            bannerLayout.setAutoScroll(3000);
            bannerLayout.setInfiniteLoop(true);
        }
    }

    private void showViewPager(List<TopicArticleGroup> topicArticleGroupList) {
        // Cleared first so that repeated loads do not pile up pages.
        fragmentlist.clear();
        if (topicArticleGroupList == null || topicArticleGroupList.isEmpty()) {
            slidingTabLayout.setVisibility(View.GONE);
            getTopicArticleList();
        } else {
            // tabTitles[i] and fragmentlist entry i come from the same group, so each tab title
            // matches its page. The page gets specialId, the group id and the group type.
            String[] tabTitles = new String[topicArticleGroupList.size()];
            for (int i = 0; i < topicArticleGroupList.size(); i++) {
                tabTitles[i] = topicArticleGroupList.get(i).getName();
                String groupId = topicArticleGroupList.get(i).getId();
                int type = topicArticleGroupList.get(i).getType();
                List<TopicViewObj> topicViewObjs = new ArrayList<>();
                if (topicArticleGroupList.get(i) instanceof TopicArticleGroup.ArticleGroup) {
                    for (Object subjectArticle : topicArticleGroupList.get(i).getList()) {
                        topicViewObjs.add(new TopicViewObj(0, (SubjectArticle) subjectArticle));
                    }
                } else if (topicArticleGroupList.get(i) instanceof TopicArticleGroup.LiveGroup) {
                    for (Object liveInfoBean : topicArticleGroupList.get(i).getList()) {
                        topicViewObjs.add(new TopicViewObj(7, (LiveInfoBean) liveInfoBean));
                    }
                }
                OtherSpecialListFragment otherSpecialListFragment = new OtherSpecialListFragment(specialId, groupId, type, true);
                fragmentlist.add(otherSpecialListFragment);
            }

            TabLayoutVPAdapterTwo adapter = new TabLayoutVPAdapterTwo(getChildFragmentManager(), fragmentlist);
            viewPager.setAdapter(adapter);
            // The limit equals the page count, so every list page stays alive once created instead
            // of being rebuilt on swipe.
            viewPager.setOffscreenPageLimit(fragmentlist.size());


            // A failure while binding the tab strip is swallowed, so showData still returns
            // normally.
            try {
                slidingTabLayout.setViewPager(viewPager, tabTitles);
            } catch (Exception e) {
            }

        }
    }

    private void getTopicArticleList() {
        // getChildFragmentManager needs an attached fragment. The list was just cleared, so this
        // page becomes the only one.
        if (!isAdded()) {
            return;
        }
        OtherSpecialListFragment otherSpecialListFragment = new OtherSpecialListFragment(specialId, false);
        fragmentlist.add(otherSpecialListFragment);
        TabLayoutVPAdapterTwo adapter = new TabLayoutVPAdapterTwo(getChildFragmentManager(), fragmentlist);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(fragmentlist.size());
    }

    /**
     * Each page is a freshly inflated view, added to the container on instantiate and removed on
     * destroy. The view itself serves as the page key.
     */
    private class BannerAdapter extends PagerAdapter {

        private List<SliderViewObj> items;
        private int mChildCount = 0;

        public BannerAdapter(List<SliderViewObj> items) {
            this.items = items;
        }

        /**
         * Replaces the list, and through the overridden notifyDataSetChanged it makes the pager
         * rebuild the pages currently shown.
         */
        public void updatItems(List<SliderViewObj> banners) {
            this.items = banners;
            notifyDataSetChanged();
        }

        /**
         * The click reads items at click time, not when the page was built. After updatItems, an
         * old page opens the new list's entry at the same index.
         */
        public void fillBannerItem(View view, PromoItem promoItem, final int position) {
            ImageView imageView = view.findViewById(R.id.daimajia_slider_image);
            String bannerUrl = ImageUrlBuilderUtils.getIndexBannerUrl(promoItem.getImageUrl());
            GlideImageLoader.loadRoundImageWithFixedSize(getActivity(), bannerUrl, imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InternalLinksTool.gotoLink(getContext(), items.get(position).getAppLink());
                }
            });
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.item_other_special_banner,null);
            fillBannerItem(view, items.get(position), position);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages.
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ViewGroup) object);
        }

        /**
         * Records how many pages exist when data changes. getItemPosition then spends that count.
         */
        @Override
        public void notifyDataSetChanged() {
            mChildCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * After a change, the next mChildCount queries return POSITION_NONE, so those pages are
         * destroyed and rebuilt. For example, 3 items means the first three queries force a
         * rebuild and later queries fall back to the default.
         */
        @Override
        public int getItemPosition(Object object) {
            if ( mChildCount > 0) {
                mChildCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

    }

    /**
     * 设置状态栏颜色
     * @param activity
     * @param colorResId  颜色的id
     * @param isDarkColor  除状态栏外，App内容的背景是否为淡色(即App的亮主题或暗主题)
     */
    public void setStatusBarColor(Activity activity, int colorResId, boolean isDarkColor){
        // An embedded page leaves the window untouched and hides the close button and both status
        // spacers. Each call from the offset listener sets the close button INVISIBLE again.
        if (!StringUtilsTj.stringIsNull(isHomeTop)) {
            ivColse.setVisibility(View.INVISIBLE);
            viewStatus.setVisibility(View.GONE);
            viewStatus2.setVisibility(View.GONE);
            return;
        }

        // Window.setStatusBarColor needs Lollipop or newer, and the translucent flag must be
        // cleared for the color to take effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity.getWindow() != null){
            Window window = activity.getWindow();
            //取消使用透明状态栏的 flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //添加可以设置状态栏颜色的 flag
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(activity.getResources().getColor(colorResId));
        }

        // Runs on every API level, after any color change.
        setAndroidNativeLightStatusBar(activity, isDarkColor);
    }

    /**
     *改变 状态栏字体图标颜色
     * @param activity
     * @param dark    true为 灰色图标  false为白色图标
     */
    private void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Each call replaces the decor view's whole flag set. true gives dark icons for a light
        // bar, and false gives light icons with stable layout. Both keep the content drawn under
        // the status bar.
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

}
