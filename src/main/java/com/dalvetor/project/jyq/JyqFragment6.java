/*
 * Displays a pull-to-refresh RecyclerView of promotional, section and live items, filled by a
 * presenter through the JyqIndexContract.View callbacks. initViews sets up the views and the
 * adapter, initListeners routes the pull gesture to the presenter, and initDatas creates the
 * presenter, which reports back through onLoadHomeData, updatePromote and updateConcernList. Taps
 * on rows either open internal links or switch tabs of a parent HomeFragment. Lifecycle and
 * visibility events are forwarded to a SimpleImmersionProxy, which decides when initImmersionBar
 * styles the status bar.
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

public class JyqFragment6 extends BaseFragment implements JyqIndexContract.View, SimpleImmersionOwner {
    private static final String TAG = "JyqFragment";
    /**
     * Its refresh indicator is ended by onLoadHomeData on every result.
     */
    PtrV2ClassFrameLayout mPtrLayout;

    RecyclerViewFinal mRecyclerView;
    /**
     * Built in setAdapter and used by the list, the presenter callbacks and the visible-row
     * rebind; it is null before initViews.
     */
    private HomeRecycleAdapter mHomeAdapter;
    /**
     * Assigned only in setPresenter and read by the refresh handler and onDestroyView.
     */
    private JyqIndexContract.Presenter mPresenter;

    JyqBannerHolder2 mBannerHolder;
    /**
     * The overrides that forward lifecycle and visibility events keep this proxy's view of the
     * fragment current, which it needs to decide when to call initImmersionBar.
     */
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);
    LinearLayout back_btn;
    ConstraintLayout jyq_bar;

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

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The presenter is released together with the views; the check guards the case where
        // setPresenter never ran.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    /**
     * Rebinds the visible rows with reason as the payload, only while the fragment is shown and
     * hinted visible.
     */
    private void updateRecyclerViewStatus(String reason) {
        if (isVisible()&&this.getBaseUserVisibleHint()) {
            //先找到第一个和最后一个可见的View
            if (mRecyclerView != null && mHomeAdapter != null) {
                //触发所有viewHolder onBind 会刷新banner状态
                RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();

                if (layoutManager instanceof LinearLayoutManager) {
                    // Example: if rows 2 to 5 are attached, this yields 2 and childCount yields 4,
                    // so notifyItemRangeChanged rebinds rows 2..5 with reason as the payload.
                    int firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    int childCount = layoutManager.getChildCount();
                    mRecyclerView.getAdapter().notifyItemRangeChanged(firstVisiblePosition, childCount, reason);
                }
            }
        }
    }

    @Override
    protected void initViews(View v) {
        boolean isHome = false;
        boolean isNeedBack = false;
        // Missing arguments or missing keys leave both flags false.
        if (getArguments() != null) {
            isHome = getArguments().getBoolean("isHome");
            isNeedBack = getArguments().getBoolean("isNeedBack");
        }
        mRecyclerView = v.findViewById(com.tvs.metoo.R.id.recycler_view);
        mPtrLayout = v.findViewById(com.tvs.metoo.R.id.ptr_layout);
        back_btn = v.findViewById(com.tvs.metoo.R.id.back_btn);
        jyq_bar = v.findViewById(R.id.jyq_bar);


        // The adapter setup reads mRecyclerView, which is why the lookups come before it.
        setAdapter();

        AssistInteractor assistInteractor = ModelFactory.getModel(AssistInteractor.class);
        assistInteractor.getFloatMenu();

        // A horizontal drag does not start a pull-to-refresh.
        mPtrLayout.disableWhenHorizontalMove(true);
        if (isHome) {
            jyq_bar.setVisibility(View.GONE);
        }
        // With isNeedBack set, the back button is shown and finishes the host activity on tap;
        // otherwise it is hidden.
        if (isNeedBack) {
            back_btn.setVisibility(View.VISIBLE);
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();

                }
            });
        } else {
            back_btn.setVisibility(View.GONE);
        }
    }


    private void setAdapter() {
        mHomeAdapter = new HomeRecycleAdapter(false);
        // The adapter's listeners map taps to navigation. Each one tests the item's type, so taps
        // on unexpected types are dropped.
        mHomeAdapter.setSubItemListener((v, position, item) -> {
            if (item instanceof PromoItem) {
                PromoItem promoItem = (PromoItem) item;

                // The tap has no effect if the promo item carries no app link.
                if (!TextUtils.isEmpty(promoItem.getAppLink())) {
                    InternalLinksTool.gotoLink(getActivity(), promoItem.getAppLink());
                }
            }
        });
        mHomeAdapter.setBannerListener((v, position, item) -> {
            if (item instanceof PromoItem) {
                PromoItem promoItem = (PromoItem) item;

                //监控
                StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_BANNAR, promoItem.getTitle());

                if (!TextUtils.isEmpty(promoItem.getAppLink())) {
                    InternalLinksTool.gotoLink(getActivity(), promoItem.getAppLink());
                }

            }
        });

        mHomeAdapter.setIngLiveListener((v, position, item) -> {
            if (item instanceof LiveAcountVo) {
                LiveIndexUI.startActivity(getContext(), ((LiveAcountVo) item).getId());
            }
        });

        mHomeAdapter.setClickMoreListener(new PromoTitleHolder.OnMoreClick() {
            @Override
            public void onClickMore(int position) {
                // Section position to parent tab index: 0→7, 1→3, 2→2, 4→8. Any other position,
                // including 3, is ignored.
                if (position == 0) {
                    gotoMorePage(7);

                } else if (position == 2) {
                    gotoMorePage(2);

                } else if (position == 1) {
                    gotoMorePage(3);

                } else if (position == 4){
                    gotoMorePage(8);
                }

            }

            @Override
            public void onClickMore(String url) {
                //放进来,解析URL.找到对应的tab,切换到对应的位置,功能等同按键
                InternalUrlInfo info = InternalLinksTool.parseInternalUrl(url);
                // A URL that parses as a home-page link switches the parent's tab by its source
                // id, other parsed URLs open directly, and unparseable ones are dropped.
                if (info != null) {
                    if (info.getType() == InternalLinksTool.TYPE_HOME_PAGE) {
                        gotoMorePage(url, info.getSrcId());
                    } else {
                        InternalLinksTool.gotoLink(getActivity(), url);
                    }
                }

            }
        });

        //设置recyclerView
        mRecyclerView.setAdapter(mHomeAdapter);
        // Removing the animator lets the payload rebinds happen without change animations.
        mRecyclerView.setItemAnimator(null);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
    }


    private void gotoMorePage(int pos) {
        // Has no effect unless the parent fragment is a HomeFragment.
        Fragment parentFrag = getParentFragment();
        if (parentFrag instanceof HomeFragment) {
            ((HomeFragment) parentFrag).changeFrag(pos);
        }

    }

    private void gotoMorePage(String url, String tabId) {
        Fragment parentFrag = getParentFragment();
        // Without a HomeFragment parent, the URL is opened as a regular internal link instead of
        // switching tabs.
        if (parentFrag instanceof HomeFragment) {
            ((HomeFragment) parentFrag).changeFrag(tabId);
        } else {
            InternalLinksTool.gotoLink(getActivity(), url);
        }

    }

    @Override
    protected void initListeners() {
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // Depends on mPresenter having been set before the first pull; the indicator is
                // stopped when onLoadHomeData arrives.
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
        // Rebinds the visible rows, then resumes the banner holder only when the fragment is shown
        // and hinted visible.
        updateRecyclerViewStatus("onResume");
        if (isVisible()&&this.getBaseUserVisibleHint()) {
            if (mBannerHolder != null) {
                mBannerHolder.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies the same visibility condition as onResume before rebinding and pausing the
        // banner holder.
        updateRecyclerViewStatus("onPause");
        if (isVisible()&&this.getBaseUserVisibleHint()) {
            if (mBannerHolder != null) {
                mBannerHolder.onPause();
            }
        }
    }
    
    @Override
    protected void initDatas() {
        // Nothing keeps the created presenter here; mPresenter is set only when setPresenter is
        // invoked.
        new JyqIndexPresenter6(this,ArticleManager.getInstance());
    }

    @Override
    public void updatePromote(List<IndexItem> items) {
        //全局刷新广告
        if (null != items) {
            // When items is null the old data stays, yet the full list is redrawn anyway.
            mHomeAdapter.setData(items);
        }
        mHomeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadHomeData(List<IndexItem> items, String msg) {
        //广告
        if (null != items) {
            // A toast appears only when items is null and msg has text; a non-null list wins over
            // any message.
            updatePromote(items);
        } else if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }

        // Ends the pull-to-refresh on every outcome, so the spinner never stays running after a
        // result.
        mPtrLayout.refreshComplete();
    }




    @Override
    public void onLoadConcernData(int count, String msg) {
    }

    @Override
    public void updateConcernList(List<IndexItem> items, boolean isRefresh) {
        // Adds rows to the end of the list; isRefresh has no effect here.
        mHomeAdapter.addData(items);
    }

    @Override
    public void checkNetError() {
        checkNetWork();
    }

    @Override
    public void setPresenter(JyqIndexContract.Presenter presenter) {
        mPresenter = presenter;
        // The new presenter's init runs at once, inside this call.
        mPresenter.init();
    }

    @Override
    public void initImmersionBar() {
        // Invoked through the immersion proxy. titleBar offsets jyq_bar below the status bar,
        // which gets dark icons and the translation_bg_00 color.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(jyq_bar)
                .statusBarColor(R.color.translation_bg_00)
                .init();
    }

    @Override
    public boolean immersionBarEnabled() {
        // Returning true lets the proxy style the bar whenever the fragment is judged visible.
        return true;
    }
}
