/*
 * Hosts a pull-to-refresh home list of IndexItem rows shown through HomeRecycleAdapter, fed by a
 * JyqIndexPresenter through the JyqIndexContract.View callbacks. initDatas creates the presenter,
 * setPresenter stores and initialises it, a pull asks it to refresh, and onLoadHomeData or
 * updatePromote replace the list while updateConcernList appends to it. setAdapter routes row
 * clicks to internal links, live pages, or tab switches in a parent HomeFragment. Lifecycle events
 * go to a SimpleImmersionProxy for status-bar styling and, only while the fragment is visible, to
 * on-screen rows and the banner holder.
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

public class JyqFragment extends BaseFragment implements JyqIndexContract.View, SimpleImmersionOwner {

    /**
     * Assigned only in setPresenter; onDestroyView null-checks it before release.
     */
    private JyqIndexContract.Presenter mPresenter;
    private static final String TAG = "JyqFragment";
    private HomeRecycleAdapter mHomeAdapter;

    /**
     * Each immersion-related lifecycle callback below forwards to this proxy, which decides when
     * initImmersionBar runs.
     */
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);
    RecyclerViewFinal mRecyclerView;
    PtrV2ClassFrameLayout mPtrLayout;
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
     * Releases the presenter when the view goes, since its callbacks touch views of this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.release();
    }

    // 控制更新 holder 状态 活跃停用
    private void updateRecyclerViewStatus(String status) {
        // A hidden fragment or one not marked visible to the user sends no status.
        if (!isVisible() || !getBaseUserVisibleHint()) {   // 仅在可见时更新
            return;
        }
        if (mRecyclerView != null && mHomeAdapter != null) {
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();

                int count = layoutManager.getChildCount();

                mRecyclerView.getAdapter().notifyItemRangeChanged(first, count, status);
            }
        }
    }

    LinearLayout back_btn;

    ConstraintLayout jyq_bar;

    /**
     * Missing arguments mean false for both flags, which keeps the title bar and hides the back
     * button.
     */
    @Override
    protected void initViews(View contentView) {
        boolean isHome;
        boolean isNeedBack;
        if (getArguments() != null) {
            isHome = getArguments().getBoolean("isHome");
            isNeedBack = getArguments().getBoolean("isNeedBack");
        } else {
            isHome = false;
            isNeedBack = false;
        }
        mRecyclerView = contentView.findViewById(com.tvs.metoo.R.id.recycler_view);
        mPtrLayout = contentView.findViewById(com.tvs.metoo.R.id.ptr_layout);
        back_btn = contentView.findViewById(com.tvs.metoo.R.id.back_btn);
        jyq_bar = contentView.findViewById(R.id.jyq_bar);
        setAdapter();
        AssistInteractor interactor = ModelFactory.getModel(AssistInteractor.class);

        // Fetching the float menu here runs on every view creation, independent of the list data.
        interactor.getFloatMenu();

        // Lets horizontal swipes, such as on the banner carousel, pass through without starting a
        // pull-to-refresh.
        mPtrLayout.disableWhenHorizontalMove(true);

        // When shown as a home tab, the own title bar is hidden.
        if (isHome){
            jyq_bar.setVisibility(View.GONE);
        }

        if (isNeedBack){
            back_btn.setVisibility(View.VISIBLE);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }else{
            back_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the list adapter and its click routes. The adapter is attached before the layout
     * manager, and item animations are off so that payload updates don't animate rows.
     */
    private void setAdapter() {
        mHomeAdapter = new HomeRecycleAdapter(false);
        // Promo sub-items open their app link; an empty link does nothing.
        mHomeAdapter.setSubItemListener((parent, position, item) -> {
            if (item instanceof PromoItem) {
                PromoItem cmsBanner = (PromoItem) item;
                if (!TextUtils.isEmpty(cmsBanner.getAppLink())) {
                    InternalLinksTool.gotoLink(getActivity(), cmsBanner.getAppLink());
                }
            }
        });
        // Banner clicks are counted with the banner title before the link is followed.
        mHomeAdapter.setBannerListener((parent, position, item) -> {
            if (item instanceof PromoItem) {
                PromoItem cmsBanner = (PromoItem) item;
                StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_BANNAR, cmsBanner.getTitle());
                if (!TextUtils.isEmpty(cmsBanner.getAppLink())) {
                    InternalLinksTool.gotoLink(getActivity(), cmsBanner.getAppLink());
                }
            }
        });
        mHomeAdapter.setIngLiveListener((parent, position, item) -> {
            if (item instanceof LiveAcountVo) {
                LiveAcountVo vo = (LiveAcountVo) item;
                LiveIndexUI.startActivity(getContext(), vo.getId());
            }
        });
        // The row position maps to a tab index of the parent: 0→7, 1→3, 2→2, 4→8. Any other
        // position does nothing.
        mHomeAdapter.setClickMoreListener(new PromoTitleHolder.OnMoreClick() {
            @Override
            public void onClickMore(int position) {
                if(position == 0){
                    gotoMorePage(7);
                }else if (position == 2){
                    gotoMorePage(2);
                }else if (position == 1){
                    gotoMorePage(3);
                }else if (position == 4){
                    gotoMorePage(8);
                }

            }

            @Override
            public void onClickMore(String link) {
                InternalUrlInfo internalUrlInfo = InternalLinksTool.parseInternalUrl(link);
                if (internalUrlInfo != null) {
                    if (internalUrlInfo.getType() == InternalLinksTool.TYPE_HOME_PAGE) {
                        gotoMorePage(link, internalUrlInfo.getSrcId());
                    } else {
                        InternalLinksTool.gotoLink(getActivity(), link);
                    }
                }
            }
        });
        mRecyclerView.setAdapter(mHomeAdapter);
        mRecyclerView.setItemAnimator(null);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Does nothing when the parent is not a HomeFragment.
     */
    private void gotoMorePage(int index) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof HomeFragment) {
            ((HomeFragment) parentFragment).changeFrag(index);
        }
    }

    /**
     * Without a HomeFragment parent, it falls back to opening the link itself.
     */
    private void gotoMorePage(String link, String srcId) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof HomeFragment) {
            ((HomeFragment) parentFragment).changeFrag(srcId);
        } else {
            InternalLinksTool.gotoLink(getActivity(), link);
        }
    }

    @Override
    protected void initListeners() {
        // A pull asks the presenter for fresh data; onLoadHomeData ends the refresh animation.
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout mPtrFrameLayout) {
                mPresenter.refreshData();
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    /**
     * Rows get the resume status first, and the banner holder is resumed only while the fragment
     * is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateRecyclerViewStatus("onResume");
        if (!isVisible() || !getBaseUserVisibleHint()) {          // 当前可见才对广告进行操作
            return;
        }
        if (mBannerHolder != null) {
            mBannerHolder.onResume();
        }
    }

    /**
     * Mirrors onResume: rows get the pause status, and the banner stops only when the fragment is
     * visible.
     */
    @Override
    public void onPause() {
        super.onPause();
        updateRecyclerViewStatus("onPause");
        if (!isVisible() || !getBaseUserVisibleHint()) {  // 当前可见才对广告进行操作
            return;
        }
        if (mBannerHolder != null) {
            mBannerHolder.onPause();
        }
    }

    @Override
    public void onLoadConcernData(int code, String message) {

    }

    JyqBannerHolder2 mBannerHolder;
    @Override
    protected void initDatas() {
           // The presenter is not kept here; mPresenter is set when setPresenter is called with
           // it.
           new JyqIndexPresenter(this, ArticleManager.getInstance());
    }

    /**
     * A null list keeps the old data, but the adapter is still notified.
     */
    @Override
    public void updatePromote(List<IndexItem> promoteItems) {
        if (promoteItems != null) {
            mHomeAdapter.setData(promoteItems);
        }
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * Success replaces the list, and a failure shows the message if one exists. In both cases the
     * pull-to-refresh indicator is closed.
     */
    @Override
    public void onLoadHomeData(List<IndexItem> indexItems, String message) {
        if (indexItems != null) {
            updatePromote(indexItems);
        } else if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }
        mPtrLayout.refreshComplete();
    }

    @Override
    public void updateConcernList(List<IndexItem> items, boolean cleanOld) {
        // New items are appended to the current list.
        mHomeAdapter.addData(items);
    }

    @Override
    public void checkNetError() {
        checkNetWork();

    }

    /**
     * Stores the presenter and initialises it at once, so it can start loading as soon as it is
     * registered.
     */
    @Override
    public void setPresenter(JyqIndexContract.Presenter presenter) {
        mPresenter = presenter;
        mPresenter.init();
    }

    /**
     * The dark status-bar font and the title-bar padding are applied to jyq_bar, so this needs
     * initViews to have found it first.
     */
    @Override
    public void initImmersionBar() {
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
