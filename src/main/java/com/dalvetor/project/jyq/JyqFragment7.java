/*
 * Shows a pull-to-refresh list of index rows (live, banner, nav, promo and article items) fed by a
 * presenter through JyqIndexContract.View. initViews finds the views and builds the adapter, and
 * initDatas creates the presenter. setPresenter stores the presenter it receives and calls its
 * init, and results come back through onLoadHomeData or updateConcernList, with onLoadHomeData
 * ending the refresh. Adapter click callbacks either open an in-app link or, when the fragment
 * sits inside HomeFragment, ask the parent to switch tabs. Status-bar styling is driven by a
 * SimpleImmersionProxy that is passed the fragment's lifecycle calls.
 */
package com.dalvetor.project.jyq;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.index.home.HomeFragment;
import com.dalvetor.project.model.domain.InternalUrlInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.LiveAcountVo;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.news.article.holder.HomeRecycleAdapter;
import com.dalvetor.project.news.article.holder.PromoTitleHolder;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.widget.PtrV2ClassFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class JyqFragment7 extends BaseFragment implements JyqIndexContract.View, SimpleImmersionOwner {

    private static final String TAG = "JyqFragment";

    ConstraintLayout jyq_bar;
    LinearLayout back_btn;

    JyqBannerHolder2 mBannerHolder;

    private HomeRecycleAdapter mHomeAdapter;

    private JyqIndexContract.Presenter mPresenter;

    RecyclerViewFinal mRecyclerView;
    PtrV2ClassFrameLayout mPtrLayout;

    /**
     * Receives the lifecycle and visibility changes forwarded below so it can decide when to run
     * initImmersionBar, which it may do because immersionBarEnabled returns true.
     */
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);

    /**
     * Each of these overrides calls super first and then forwards to the proxy, so the proxy sees
     * state the fragment has already applied.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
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
        return inflater.inflate(R.layout.ui_jyq_index, container, false);
    }

    /**
     * Releases the presenter together with the view, because its callbacks touch views that are
     * gone after this point. mPresenter is null if setPresenter was never called.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    /**
     * Re-binds the rows now on screen with reason as the change payload, so holders can react to
     * resume or pause. It is skipped unless the fragment is visible and marked visible to the
     * user, and it needs the LinearLayoutManager that setAdapter installs. Example: first visible
     * position 3 with 5 attached children notifies positions 3 to 7.
     */
    private void updateRecyclerViewStatus(String reason) {
        if (isVisible() && getBaseUserVisibleHint()) {
            if (mRecyclerView != null && mHomeAdapter != null) {
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager)
                            .findFirstVisibleItemPosition();
                    int childCount = layoutManager.getChildCount();
                    mRecyclerView.getAdapter().notifyItemRangeChanged(firstVisibleItemPosition, childCount, reason);
                }
            }
        }
    }

    @Override
    protected void initViews(View parentView) {
        // Both flags stay false when there are no arguments, and Bundle.getBoolean also gives
        // false for a missing key.
        boolean isHome = false;
        boolean isNeedBack = false;
        if (getArguments() != null) {
            isHome = getArguments().getBoolean("isHome");
            isNeedBack = getArguments().getBoolean("isNeedBack");
        }
        mRecyclerView = parentView.findViewById(com.tvs.metoo.R.id.recycler_view);
        mPtrLayout = parentView.findViewById(com.tvs.metoo.R.id.ptr_layout);
        back_btn = parentView.findViewById(com.tvs.metoo.R.id.back_btn);
        jyq_bar = parentView.findViewById(R.id.jyq_bar);
        // setAdapter uses mRecyclerView, so it must follow the lookups above.
        setAdapter();
        ModelFactory.getModel(AssistInteractor.class).getFloatMenu();
        // Keeps horizontal swipes inside the list from being read as a pull-down.
        mPtrLayout.disableWhenHorizontalMove(true);

        // Hides the title bar when the fragment is embedded as a home tab.
        if (isHome) {
            jyq_bar.setVisibility(View.GONE);
        }

        // The back button closes the hosting activity. Without isNeedBack it is removed from the
        // layout.
        if (isNeedBack) {
            back_btn.setVisibility(View.VISIBLE);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
        } else {
            back_btn.setVisibility(View.GONE);
        }
    }

    private void setAdapter() {
        mHomeAdapter = new HomeRecycleAdapter(false);
        mHomeAdapter.setSubItemListener(
                (adapterPosition, itemPos, sender) -> {
                    if (sender instanceof PromoItem) {
                        PromoItem data = (PromoItem) sender;
                        if (!TextUtils.isEmpty(data.getAppLink())) {
                            InternalLinksTool.gotoLink(getActivity(), data.getAppLink());
                        }
                    }
                });
        // Banner clicks are logged with the item's title before the link is checked, so they are
        // logged even when there is no link.
        mHomeAdapter.setBannerListener((adapterPosition, itemPos, sender) -> {
            if (sender instanceof PromoItem) {
                PromoItem adData = (PromoItem) sender;
                StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_BANNAR, adData.getTitle());
                if (!TextUtils.isEmpty(adData.getAppLink())) {
                    InternalLinksTool.gotoLink(getActivity(), adData.getAppLink());
                }
            }
        });
        // Live rows open the live screen for the clicked account's id.
        mHomeAdapter.setIngLiveListener((adapterPosition, itemPos, sender) -> {
            if (sender instanceof LiveAcountVo) {
                LiveIndexUI.startActivity(getContext(), ((LiveAcountVo) sender).getId());
            }
        });
        mHomeAdapter.setClickMoreListener(new PromoTitleHolder.OnMoreClick() {
            @Override
            public void onClickMore(int position) {
                // Maps the section position to a parent tab: 0 goes to 7, 1 to 3, 2 to 2 and 4 to
                // 8, and any other position, such as 3, is ignored. It only has an effect inside
                // HomeFragment.
                if (position == 0) {
                    gotoMorePage(7);
                } else if (position == 2) {
                    gotoMorePage(2);
                } else if (position == 1) {
                    gotoMorePage(3);
                } else if (position == 4) {
                    gotoMorePage(8);
                }
            }

            @Override
            public void onClickMore(String link) {
                // Home-page links switch the parent's tab by source id, other parsed links are
                // opened directly, and links that fail to parse are ignored.
                InternalUrlInfo urlInfo = InternalLinksTool.parseInternalUrl(link);
                if (urlInfo != null) {
                    if (urlInfo.getType() == InternalLinksTool.TYPE_HOME_PAGE) {
                        gotoMorePage(link, urlInfo.getSrcId());
                    } else {
                        InternalLinksTool.gotoLink(getActivity(), link);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mHomeAdapter);
        mRecyclerView.setItemAnimator(null);//关闭闪烁效果

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
    }

    /**
     * Does nothing unless this fragment is a child of HomeFragment.
     */
    private void gotoMorePage(int position) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof HomeFragment) {
            HomeFragment home = (HomeFragment) parentFragment;
            home.changeFrag(position);
        }
    }

    /**
     * Outside HomeFragment the link is opened as an ordinary internal link rather than dropped.
     */
    private void gotoMorePage(String link, String srcId) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof HomeFragment) {
            HomeFragment home = (HomeFragment) parentFragment;
            home.changeFrag(srcId);
        } else {
            InternalLinksTool.gotoLink(getActivity(), link);
        }
    }

    @Override
    protected void initListeners() {
        // Pulling down asks the presenter to reload, so mPresenter must already be set through
        // setPresenter.
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.refreshData();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visible rows get the resume payload, and the banner holder resumes only while the
        // fragment is on screen.
        updateRecyclerViewStatus("onResume");
        if (isVisible() && getBaseUserVisibleHint()) {
            if (mBannerHolder != null) {
                mBannerHolder.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        updateRecyclerViewStatus("onPause");
        if (isVisible() && getBaseUserVisibleHint()) {
            if (mBannerHolder != null) {
                mBannerHolder.onPause();
            }
        }
    }

    @Override
    protected void initDatas() {
        // The new presenter is not kept here; mPresenter is assigned only when setPresenter is
        // called.
        new JyqIndexPresenter7(this, ArticleManager.getInstance());
    }

    @Override
    public void updatePromote(List<IndexItem> promo) {
        // A null list keeps the current items but still redraws the whole list.
        if (promo != null) {
            mHomeAdapter.setData(promo);
        }
        mHomeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadHomeData(List<IndexItem> promo, String errorMsg) {
        // 有可能为空
        if (promo != null) {
            updatePromote(promo);
        } else if (!TextUtils.isEmpty(errorMsg)) {
            // The toast appears only when the list is null and the message is not empty.
            showToast(errorMsg);
        }

        // Ends the pull-to-refresh animation whether data, an error or neither arrived.
        mPtrLayout.refreshComplete();
    }

    @Override
    public void onLoadConcernData(int pager, String msg) {
    }

    @Override
    public void updateConcernList(List<IndexItem> indexItemList, boolean hasNoMore) {
        // Appends the page after the adapter's current items.
        mHomeAdapter.addData(indexItemList);
    }

    @Override
    public void checkNetError() {
        checkNetWork();
    }

    @Override
    public void setPresenter(JyqIndexContract.Presenter presenter) {
        // init runs straight away, so the presenter may begin loading before this method returns.
        mPresenter = presenter;
        mPresenter.init();
    }

    @Override
    public void initImmersionBar() {
        // Dark status-bar icons over the page, with jyq_bar offset so it sits below the status
        // bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(jyq_bar)
                .statusBarColor(R.color.translation_bg_00)
                .init();
    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }
}
