/*
 * Shows the home feed as a fragment: a pull-to-refresh, load-more list of index items, a coin
 * counter and action bar background that fade in as the list scrolls, and a floating button driven
 * by a server-provided menu. initDatas constructs an IndexPrst with this view. mPresenter is only
 * set when setPresenter is called, which also calls init. Pulls and load-more requests go to the
 * presenter, which answers through the IndexView callbacks such as onLoadHomeData,
 * updateConcernList, updateCoin and updatePushMsg. The pull-to-refresh handler and the scroll
 * listener both change the header's visibility and alpha.
 */
package com.dalvetor.project.index.home;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.entity.FloatMenu;
import com.dalvetor.project.model.entity.FloatMenuItem;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.holder.HomeRecycleAdapter;
import com.dalvetor.project.presenter.article.IndexPresenter;
import com.dalvetor.project.presenter.article.IndexPrst;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.SignDialog;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.exchange.CoinDetailFrag;
import com.dalvetor.project.ui.mine.view.NoticeMessageFrag;
import com.dalvetor.project.view.article.IndexView;
import com.dalvetor.project.widget.PtrV2ClassFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class OIndexFragment extends BaseFragment implements IndexView, View.OnClickListener {
    private static final String TAG = "IndexFragment";
    PtrV2ClassFrameLayout mPtrLayout;


    RecyclerViewFinal mRecyclerView;
    View mNoticeLayout;
    TextView mNiticeCount;
    TextView mBtnSign;
    TextView mLeftCoin;

    private HomeRecycleAdapter mHomeAdapter;


    LinearLayout mCoinLayout;
    View mActionBar;


    private FloatingActionButton mFAB;

    /**
     * Created on the first tap of a menu with more than one item and reused afterwards; whether it
     * is showing also decides if a finished icon load may replace the FAB image.
     */
    private FloatMenuPopup menuPopup;
    /**
     * Null until setPresenter runs. The refresh and load-more listeners call it without a null
     * check, so they rely on setPresenter having run before the user pulls or reaches the list
     * end.
     */
    private IndexPresenter mPresenter;


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.ui_index_, parent, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.release();
    }

    /**
     * Re-notifies only the laid-out rows, passing tag as the payload so holders can react to
     * lifecycle changes without a full rebind. For example, if the first visible position is 3 and
     * there are 5 children, positions 3 to 7 get the payload "onResume".
     */
    private void updateRecyclerViewStatus(String tag) {
        if (mRecyclerView == null || mHomeAdapter == null) return;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
            int firstVisibleItemPosition = linearManager.findFirstVisibleItemPosition();
            int childCount = layoutManager.getChildCount();
            mRecyclerView.getAdapter().notifyItemRangeChanged(firstVisibleItemPosition, childCount, tag);
        }
    }

    @Override
    protected void initViews(View view) {
        // These two ids are resolved from com.tvs.metoo.R rather than the app's R, so the inflated
        // layout must contain views with those ids.
        mRecyclerView = view.findViewById(com.tvs.metoo.R.id.recycler_view);
        mPtrLayout = view.findViewById(com.tvs.metoo.R.id.ptr_layout);
        mBtnSign = view.findViewById(R.id.fragment_home_btn_sign);
        mLeftCoin = view.findViewById(R.id.fragment_home_tv_left_coin);
        mCoinLayout = view.findViewById(R.id.fragment_home_coin_layout);

        mNoticeLayout = view.findViewById(R.id.notice_layout);
        mNiticeCount = view.findViewById(R.id.index_notice_tips);
        mActionBar = view.findViewById(R.id.common_app_action_bar);


        // Starts fully transparent to match a scroll offset of 0; setHeaderAlpha later drives both
        // the coin layout and the action bar background.
        mCoinLayout.setAlpha(0.f);
        Drawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorAccent));
        mActionBar.setBackgroundDrawable(colorDrawable);
        // Alpha is set on the same drawable instance that setHeaderAlpha later fetches through
        // getBackground.
        colorDrawable.setAlpha(0);
        setAdapter();

        FloatMenu floatMenu = ModelFactory.getModel(AssistInteractor.class).getFloatMenu();
        mFAB = view.findViewById(com.tvs.metoo.R.id.fabButton);
        // With no menu or no list, the FAB is hidden and disabled, and the early return means no
        // click listener is attached.
        if (floatMenu == null || floatMenu.getList() == null) {
            mFAB.setVisibility(View.GONE);
            mFAB.setEnabled(false);
            return;
        }
        setFabResouce();
        mFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickFab(view);
            }
        });

    }

    /**
     * Re-reads the menu on each tap. More than one item opens the popup, exactly one opens that
     * item's link directly, and an empty list does nothing. It assumes the menu is still non-null,
     * as it was when the listener was attached.
     */
    private void onClickFab(View view) {
        FloatMenu floatMenu = ModelFactory.getModel(AssistInteractor.class).getFloatMenu();
        if (floatMenu.getList().size() > 1) {
            showFloatPopup(view);
        } else if (floatMenu.getList().size() == 1){
            InternalLinksTool.gotoLink(getActivity(), floatMenu.getList().get(0).getAppLink());
        }
    }

    /**
     * Loads the menu icon into the FAB as a circle-cropped bitmap, at high priority, with no
     * animation and with the source image cached on disk. It runs at init and again when the popup
     * is dismissed, which puts the icon back after the close image.
     */
    public void setFabResouce() {
        FloatMenu floatMenu = ModelFactory.getModel(AssistInteractor.class).getFloatMenu();
        Glide.with(getActivity()).load(ImageUrlBuilder.getAbsUrl(floatMenu.getIcon()))
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, final String model, Target<Bitmap> target, boolean isFirstResource) {
                        LogUtil.d("app ", " onException loadImageWithHomeBottomIcon: " + model + " ex " + e);


                        // Returning false lets Glide continue with its default failure handling on
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, final String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        LogUtil.d("app ", " onResourceReady loadImageWithHomeBottomIcon: " + model + " isFromMemoryCache : " + isFromMemoryCache);
                        // keep the close icon on the FAB while the popup is open
                        if (menuPopup != null && menuPopup.isShowing()) {
                            // Returning true marks the result as handled, so Glide does not set
                            // the bitmap on the FAB and the close image stays.
                            return true;
                        }
                        return false;
                    }

                })
                .priority(Priority.HIGH)
                .transform(new CropCircleTransformation(getContext()))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mFAB);
    }

    private void showFloatPopup(View view) {
        if (menuPopup == null) {
            menuPopup = new FloatMenuPopup(view);
            // Dismissing the popup reloads the menu icon in place of the close image.
            menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    OIndexFragment.this.setFabResouce();
                }
            });
        }
        FloatMenu floatMenu = ModelFactory.getModel(AssistInteractor.class).getFloatMenu();
        // A tap while the popup is already showing does nothing, so it is never shown twice.
        if (floatMenu == null || menuPopup.isShowing())
            return;
        // The FAB shows the close drawable for as long as the popup is open.
        Glide.with(getContext())
                .load(R.drawable.ic_dialog_cha)
                .into(mFAB);

        int x, y;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int width = menuPopup.getWidth();
        int height = menuPopup.getHeight();
        int statusBarHeight = getResources().getDimensionPixelOffset(R.dimen.statusbar_padding_top);

        // Puts the popup's right edge 40dp to the right of the FAB's horizontal center. For
        // example, with the FAB at x=900 and 112px wide, a 400px popup and 40dp being 120px, x =
        // 900 - 400 + 56 + 120 = 676. The y value puts the popup's bottom at the FAB's top, then
        // shifts it down by the status bar padding.
        x = location[0] - width + (int) (view.getWidth() * 0.5) + DeviceUtil.dp2px(getContext(), 40);
        y = location[1] - height + statusBarHeight;

        // With NO_GRAVITY, x and y are used as absolute window coordinates; mPtrLayout only
        // supplies the window token.
        menuPopup.showAtLocation(mPtrLayout, Gravity.NO_GRAVITY, x, y);
        menuPopup.updateLines();
    }

    /**
     * Both listeners open a PromoItem's app link only when it is non-empty and ignore any other
     * sub-item type; the banner listener also records a click event carrying the promo title.
     */
    private void setAdapter() {
        mHomeAdapter = new HomeRecycleAdapter(true);
        mHomeAdapter.setSubItemListener(new HomeHolder.OnSubItemListener() {
            @Override
            public void OnClickSubItem(Object item, int position, Object subItem) {
                if (subItem instanceof PromoItem) {
                    PromoItem promoItem = (PromoItem) subItem;
                    if (!TextUtils.isEmpty(promoItem.getAppLink())) {
                        InternalLinksTool.gotoLink(getActivity(), promoItem.getAppLink());
                    }
                }
            }
        });

        mHomeAdapter.setBannerListener(new HomeHolder.OnSubItemListener() {
            @Override
            public void OnClickSubItem(Object item, int position, Object subItem) {
                if (subItem instanceof PromoItem) {
                    PromoItem promoItem = (PromoItem) subItem;
                    StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_BANNAR, promoItem.getTitle());
                    if (!TextUtils.isEmpty(promoItem.getAppLink())) {
                        InternalLinksTool.gotoLink(getActivity(), promoItem.getAppLink());
                    }
                }
            }
        });

        mRecyclerView.setAdapter(mHomeAdapter);
        // With no item animator, the lifecycle payload updates from updateRecyclerViewStatus are
        // applied without the default change animation.
        mRecyclerView.setItemAnimator(null);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initListeners() {
        mBtnSign.setOnClickListener(this);
        mNoticeLayout.setOnClickListener(this);
        mCoinLayout.setOnClickListener(this);

        // Ending the refresh is handled in onLoadHomeData through refreshComplete.
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPresenter.refreshData();

            }
        });

        // The load-more spinner is stopped in onLoadConcernData or updateConcernList.
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                StatUtils.addLoadMoreEvent(StatUtils.Preset.INDEX);
                mPresenter.loadMoreData();
            }
        });

        mPtrLayout.addPtrUIHandler(new PtrUIHandler() {
            @Override
            public void onUIRefreshPrepare(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onUIRefreshComplete(PtrFrameLayout frame, boolean isSuccess) {

            }

            // Holds the last header status acted on, so each status change is handled once instead
            // of on every position update.
            int status = 0;

            @Override
            public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte newStatus,
                                           PtrIndicator indicator) {
                LogUtil.d(TAG, "onUIPositionChange: isHeader:" + indicator.isHeader() + " isUnderTouch " + isUnderTouch + " status " + newStatus);
                // When the header returns to its initial state, the sign and notice buttons come
                // back. The coin layout is reset to transparent, and made visible again after
                // setHeaderAlpha(0) has hidden it. When a pull starts (prepare status), those
                // buttons are hidden.
                if (status != newStatus && indicator.isHeader()) {
                    if (newStatus == PtrFrameLayout.PTR_STATUS_INIT) {
                        setHeaderVisible(true);
                        setHeaderAlpha(0f);
                        mCoinLayout.setVisibility(View.VISIBLE);
                    } else if (newStatus == PtrFrameLayout.PTR_STATUS_PREPARE) {
                        setHeaderVisible(false);
                    }
                    status = newStatus;
                }
            }

            @Override
            public void onUIReset(PtrFrameLayout frame) {

            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastOffset;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                int offset = view.computeVerticalScrollOffset();

                // fade the action bar in over the first 512px of scrolling
                if (lastOffset < 512 || offset < 512) {
                    float alpha = (float) offset / 512f;
                    if (alpha > 1.f) {
                        alpha = 1.f;
                    }
                    if (alpha < 0.f) {
                        alpha = 0.f;
                    }

                    if (alpha >= 0 && alpha <= 1.f)
                        setHeaderAlpha(alpha);
                }

                // Remembered so the next call can tell whether the header just left the fade
                // range.
                lastOffset = offset;
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The unread count is reloaded each time the fragment becomes visible again.
        if (!hidden) {
            if (mPresenter != null)
                mPresenter.loadUnreadPushMessage();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.notice_layout: //跳舉報頁面
                clickTipOff();
                break;
            case R.id.fragment_home_btn_sign: //打開簽到
                goSignIn();
                break;
            case R.id.fragment_home_coin_layout: //優幣跳優幣詳情頁面
                StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_COIN, getString(R.string.coin_tip));
                // Coin details need a logged-in user; otherwise the login screen opens instead.
                if (!MasterManager.getInteractor().isLogin())
                    LoginUI.startActivity(getContext());
                else
                    ContentActivity.startActivity(getActivity(), CoinDetailFrag.class, null);
                break;

        }
    }

    private void clickTipOff() {
        ContentActivity.startActivity(getContext(), NoticeMessageFrag.class, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Sends an "onResume" payload to the visible rows and refreshes the unread count; onPause
        // sends "onPause" the same way.
        updateRecyclerViewStatus("onResume");
        if (mPresenter != null)
            mPresenter.loadUnreadPushMessage();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateRecyclerViewStatus("onPause");
    }

    @Override
    protected void initDatas() {
        // The reference is not kept; mPresenter is only set through setPresenter.
        new IndexPrst(this, ArticleManager.getInstance());

    }

    @Override
    public void setHeaderVisible(boolean visible) {
        // Only the notice and sign buttons change here; the coin layout is handled by
        // setHeaderAlpha.
        mNoticeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        mBtnSign.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHeaderAlpha(float alpha) {
        // Alpha is expected in 0 to 1 and is mapped to 0 to 255 for the drawable, so 0.5 gives
        // 127. At exactly 0 the coin layout is set to GONE, so the fully transparent layout takes
        // no space or taps.
        mCoinLayout.setAlpha(alpha);

        Drawable colorDrawable = mActionBar.getBackground();
        if (colorDrawable != null)
            colorDrawable.setAlpha((int) (255 * alpha));
        mCoinLayout.setVisibility(alpha == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void goRevealed() {
    }


    @Override
    public void goSignIn() {
        // A logged-out user is sent to login. Otherwise an existing SignDialog found by its
        // class-name tag is reused, and it is shown only if it is not already added, which
        // prevents stacking two dialogs.
        if (!MasterManager.getInteractor().isLogin()) {
            LoginUI.startActivity(getActivity());
        } else {
            FragmentManager fragmentManager = getFragmentManager();

            Fragment fragment = fragmentManager.findFragmentByTag(SignDialog.class.getName());
            SignDialog signDialog;
            if (fragment == null || !(fragment instanceof SignDialog)) {
                signDialog = new SignDialog();
            } else {
                signDialog = (SignDialog) fragment;
            }
            if (!signDialog.isAdded())
                signDialog.show(fragmentManager, SignDialog.class.getName());
        }
    }

    @Override
    public void updatePushMsg(int count) {

        // Counts above 99 show "99+", so 150 reads "99+". A zero or negative count hides the
        // badge.
        if (count > 0) {
            String text = String.valueOf(count);
            if (count > 99)
                text = "99+";
            mNiticeCount.setVisibility(View.VISIBLE);
            mNiticeCount.setText(text);
        } else {
            mNiticeCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void updatePromote(List<IndexItem> items) {

        // Null items keep the current data, but the adapter is still notified.
        if (items != null)
            mHomeAdapter.setData(items);
        mHomeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadHomeData(List<IndexItem> items, String msg) {
        // Either the new items or, if there are none, the message is shown. In both cases the
        // refresh indicator is ended and load-more is re-enabled.
        if (items != null)
            updatePromote(items);
        else if (!TextUtils.isEmpty(msg))
            showToast(msg);
        mPtrLayout.refreshComplete();
        mRecyclerView.setHasLoadMore(true);
    }

    @Override
    public void onLoadConcernData(int code, String msg) {
        // The list is left unchanged; only the message, if any, is shown and the load-more spinner
        // stopped.
        if (!TextUtils.isEmpty(msg))
            showToast(msg);
        mRecyclerView.onLoadMoreComplete();
    }

    @Override
    public void updateConcernList(List<IndexItem> items, boolean isLastPage) {
        // Appends the page. A last page turns off further load-more requests.
        mHomeAdapter.addData(items);
        mRecyclerView.onLoadMoreComplete();
        mRecyclerView.setHasLoadMore(!isLastPage);
    }

    @Override
    public void updateCoin(int coin) {
        mLeftCoin.setText(String.valueOf(coin));
    }

    @Override
    public void checkNetError() {
        checkNetWork();
    }


    @Override
    public void setPresenter(IndexPresenter presenter) {
        mPresenter = presenter;
        // init runs as soon as the presenter is attached, so the view must be ready to receive
        // callbacks at this point.
        mPresenter.init();
    }
}
