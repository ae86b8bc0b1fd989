/*
 * Shows the home recommendation feed: a pull-to-refresh RecyclerView whose rows come from
 * HomeRecycleAdapter, a banner header and an optional floating menu button. initDatas creates a
 * HomeIndexPresenter, and setPresenter stores a presenter and calls its init. The presenter pushes
 * data in through onLoadBanners, onLoadHomeData and updateConcernList, and pulling down calls
 * refreshData. Row, banner, live and "more" taps lead to internal links, a live room screen or a
 * tab of the parent fragment. Resume and pause are passed on to visible rows as payloads and to
 * the banner header.
 */
package com.dalvetor.project.index.home;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.dalvetor.project.index.home.presenter.HomeIndexPresenter;
import com.dalvetor.project.model.domain.InternalUrlInfo;
import com.dalvetor.project.model.entity.FloatMenu;
import com.dalvetor.project.model.entity.FloatMenuItem;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.LiveAcountVo;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.interactors.AssistInteractor;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.holder.HomeRecycleAdapter;
import com.dalvetor.project.news.article.holder.IndexBannerHolder2;
import com.dalvetor.project.news.article.holder.PromoTitleHolder;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.widget.PtrV2ClassFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

///首页的推荐

///
public class IndexFragment extends BaseFragment implements HomeIndexContract.View  {
    private static final String TAG = "IndexFragment";
    /**
     * Set in setPresenter and released in onDestroyView.
     */
    private HomeIndexContract.Presenter mPresenter;
    private FloatingActionButton mFAB;
    /**
     * Created on the first FAB tap when the menu has several entries, then reused; whether it is
     * showing also decides if a freshly loaded FAB icon is applied.
     */
    private FloatMenuPopup menuPopup;
    /**
     * Created on the first banner data and added as a RecyclerView header; later loads only rebind
     * it.
     */
    IndexBannerHolder2 mBannerHolder;
    private HomeRecycleAdapter mHomeAdapter;

    RecyclerViewFinal mRecyclerView;
    PtrV2ClassFrameLayout mPtrLayout;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.ui_home_index, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null)
            mPresenter.release();
    }

    /**
     * Sends label ("onResume" or "onPause") as a payload to the rows on screen, so holders can
     * react without a full rebind. It runs only while the fragment is visible to the user. With no
     * rows the count is 0 and nothing is notified.
     */
    private void updateRecyclerViewStatus(String label) {
        if (!isVisible() || !getBaseUserVisibleHint())
            return;

        if (mRecyclerView != null && mHomeAdapter != null) {
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                // findFirstVisibleItemPosition gives the top row on screen and getChildCount the
                // number of attached views, so the range covers the rows currently laid out.
                int first = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                int count = layoutManager.getChildCount();
                mRecyclerView.getAdapter().notifyItemRangeChanged(first, count, label);
            }
        }
    }

    @Override
    protected void initViews(View contentView) {
        mRecyclerView = contentView.findViewById(com.tvs.metoo.R.id.recycler_view);
        mPtrLayout = contentView.findViewById(com.tvs.metoo.R.id.ptr_layout);
        setAdapter();

        // Without a menu or an item list, the button is hidden and disabled and gets no click
        // listener, so onClickFab is reached only after a menu was present here.
        FloatMenu menu = ModelFactory.getModel(AssistInteractor.class).getFloatMenu();
        mFAB = contentView.findViewById(com.tvs.metoo.R.id.fabButton);

        // Keeps horizontal drags inside the list from being taken as a pull-to-refresh gesture.
        mPtrLayout.disableWhenHorizontalMove(true);
        if (menu == null || menu.getList() == null)  {
            mFAB.setVisibility(View.GONE);
            mFAB.setEnabled(false);
        }else{
            setFabResouce();
            mFAB.setOnClickListener(view->onClickFab(view));
        }

    }


    private void onClickFab(View view) {
        FloatMenu menu = ModelFactory.getModel(AssistInteractor.class).getFloatMenu();
        // More than one entry opens the popup menu, exactly one opens its app link directly, and
        // an empty list does nothing.
        if (menu.getList().size() > 1) {
            showFloatPopup(view);
        } else if (menu.getList().size() == 1) {
            FloatMenuItem menuItem = menu.getList().get(0);

            InternalLinksTool.gotoLink(getActivity(), menuItem.getAppLink());
        }
    }

    public void setFabResouce() {
        FloatMenu floatMenu = ModelFactory.getModel(AssistInteractor.class).getFloatMenu();

        // Loads the menu icon as a circular bitmap into the FAB, at high priority and without
        // animation, keeping the source image in the disk cache.
        Glide.with(getActivity())
                .load(ImageUrlBuilder.getAbsUrl(floatMenu.getIcon()))
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide carry on with its normal failure handling.
                        LogUtil.d("app ", " onException loadImageWithHomeBottomIcon: " + model + " ex " + e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        LogUtil.d("app ", " onResourceReady loadImageWithHomeBottomIcon: " + model + " isFromMemoryCache : " + isFromMemoryCache);
                        // Returning true tells Glide the result was handled, so while the popup is
                        // open the FAB keeps the close icon set in showFloatPopup; otherwise Glide
                        // sets the menu icon.
                        return menuPopup != null && menuPopup.isShowing();
                    }
                })
                .priority(Priority.HIGH)
                .transform(new CropCircleTransformation(getContext()))
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mFAB);
    }

    private void showFloatPopup(View view) {
        // The popup is built once, and each dismissal reloads the menu icon into the FAB,
        // replacing the close icon.
        if (menuPopup == null) {
            menuPopup = new FloatMenuPopup(view);
            menuPopup.setOnDismissListener(()->{
                setFabResouce();
            });
        }

        FloatMenu menu = ModelFactory.getModel(AssistInteractor.class).getFloatMenu();
        // Returns early when the menu is gone or the popup is already open, so a second tap does
        // not show it again.
        if (menu == null || menuPopup.isShowing()) return;

        // Swaps the FAB image to a close icon while the popup is open.
        Glide.with(getContext())
                .load(R.drawable.ic_dialog_cha)
                .into(mFAB);
        int[] location = new int[2];
        /**获取控件在窗体X Y坐标**/
        view.getLocationInWindow(location);
        int Popw = menuPopup.getWidth();
        int Poph = menuPopup.getHeight();
        int statusH = getResources().getDimensionPixelOffset(R.dimen.statusbar_padding_top);
        // Places the popup above the button, with its right edge 40dp past the button's centre and
        // its bottom edge at the button's top plus the status-bar padding. E.g. a button at (900,
        // 1600) of width 112, a 400x600 popup, padding 48 and 40dp = 120px give x = 900 - 400 + 56
        // + 120 = 676 and y = 1600 - 600 + 48 = 1048.
        int x = location[0] - Popw + (int) (view.getWidth() * 0.5) + DeviceUtil.dp2px(getContext(),40);
        int y = location[1] - Poph + statusH;
        menuPopup.showAtLocation(mPtrLayout, Gravity.NO_GRAVITY, x, y);

        menuPopup.updateLines();
    }

    private void setAdapter() {
        mHomeAdapter = new HomeRecycleAdapter(true);
        // Plain row taps open the item's app link when it has one; data of other types is ignored.
        mHomeAdapter.setSubItemListener((holder, pos, data) -> {
            if (data instanceof PromoItem) {
                PromoItem item = (PromoItem)data;
                if (!TextUtils.isEmpty(item.getAppLink())) {
                    InternalLinksTool.gotoLink(getActivity(), item.getAppLink());
                }
            }
        });
        // Banner taps log a click event with the item's title before opening the link, and the
        // event is logged even when the link is empty.
        mHomeAdapter.setBannerListener((holder, pos, data) -> {
            if (data instanceof PromoItem) {
                PromoItem item = (PromoItem)data;
                StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_BANNAR, item.getTitle());
                if (!TextUtils.isEmpty(item.getAppLink())) {
                    InternalLinksTool.gotoLink(getActivity(), item.getAppLink());
                }
            }
        });
        // Live-room entries open the live screen for the account's id.
        mHomeAdapter.setIngLiveListener((holder, pos, data) -> {
            if (data instanceof LiveAcountVo) {
                LiveAcountVo acountVo = (LiveAcountVo)data;
                LiveIndexUI.startActivity(getContext(), acountVo.getId());
            }
        });

        mHomeAdapter.setClickMoreListener(new PromoTitleHolder.OnMoreClick() {
            @Override
            public void onClickMore(int id) {
                // Maps the header id to a tab index of the parent: 0 to 7, 1 to 3, 2 to 2 and 4 to
                // 8; any other id does nothing.
                if (id == 0) {
                    gotoMorePage(7);
                }else if (id == 2){
                    gotoMorePage(2);
                }else if (id == 1){
                    gotoMorePage(3);
                } else if (id == 4) {
                    gotoMorePage(8);
                }
            }

            @Override
            public void onClickMore(String link) {
                // A link that parses as a home-page link switches the parent's tab by its source
                // id, any other parsed link is opened, and a link that doesn't parse is ignored.
                InternalUrlInfo info = InternalLinksTool.parseInternalUrl(link);
                if (info != null) {
                    if (info.getType() == InternalLinksTool.TYPE_HOME_PAGE) {
                        gotoMorePage(link, info.getSrcId());
                    } else {
                        InternalLinksTool.gotoLink(getActivity(), link);
                    }
                }
            }
        });

        mHomeAdapter.setWeatherOnListener(view->{
            if (view.getId() == R.id.weatherTapView) {
                StatUtils.addAppClickEvent(StatEvent.AppClickEvent.HOME_PAGE_WEATHER, "首页-天气");
                WebViewActivity.startActivity(getContext(), "https://apip.weatherdt.com/h5.html?id=YOUR_WEATHER_ID");
            }
        });

        mRecyclerView.setAdapter(mHomeAdapter);
        // With no item animator, data changes and payload updates redraw rows without change
        // animations.
        mRecyclerView.setItemAnimator(null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    private void gotoMorePage(int id) {
        Fragment fragment = getParentFragment();
        // Only a HomeFragment parent can switch tabs; under any other parent this version does
        // nothing.
        if (fragment instanceof HomeFragment) {
                ((HomeFragment) fragment).changeFrag(id);
            }
    }

    private void gotoMorePage(String link, String tabId) {
        Fragment fragment = getParentFragment();
        // Unlike the int version, this one falls back to opening the link when the parent is not a
        // HomeFragment.
        if (fragment instanceof HomeFragment) {
            ((HomeFragment) fragment).changeFrag(tabId);
        }else{
            InternalLinksTool.gotoLink(getActivity(), link);
        }
    }

    @Override
    protected void initListeners() {
        mPtrLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull calls refreshData, and the refresh indicator is closed later in
                // onLoadHomeData.
                mPresenter.refreshData();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows are checked for visibility inside updateRecyclerViewStatus, and the banner gets
        // the same check just below.
        updateRecyclerViewStatus("onResume");

        if (!isVisible() || !getBaseUserVisibleHint())
            return;

        if (mBannerHolder != null) {
            mBannerHolder.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        updateRecyclerViewStatus("onPause");

        if (!isVisible() || !getBaseUserVisibleHint())
            return;

        if (mBannerHolder != null) {
            mBannerHolder.onPause();
        }
    }

    @Override
    protected void initDatas() {
        new HomeIndexPresenter(this, ArticleManager.getInstance());
    }


    @Override
    public void updatePromote(List<IndexItem> list) {
        // A null list keeps the current rows but still triggers a full redraw.
        if (list != null)
            mHomeAdapter.setData(list);
        mHomeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadBanners(IndexItem item) {
        if (item != null && item.getList() != null) {
            // Needs a non-null item list; the header and its click listener are made only once,
            // and later calls only rebind it.
            if (mBannerHolder == null) {
                mBannerHolder = new IndexBannerHolder2(mRecyclerView);
                mRecyclerView.addHeaderView(mBannerHolder.itemView);
                mBannerHolder.setSubItemListener(new HomeHolder.OnSubItemListener() {
                    @Override
                    public void OnClickSubItem(Object holder, int postion, Object data) {
                         if (data instanceof PromoItem) {
                             PromoItem promoItem = (PromoItem)data;
                             StatUtils.addAppClickEvent(StatEvent.AppClickEvent.TYPE_INDEX_BANNAR, promoItem.getTitle());
                             if (!TextUtils.isEmpty(promoItem.getAppLink())) {
                                 InternalLinksTool.gotoLink(getActivity(), promoItem.getAppLink());
                             }
                         }
                    }
                });
            }
            mBannerHolder.bind(item);
        }
    }

    @Override
    public void onLoadConcernData(int page, String index) {
    }

    @Override
    public void onLoadHomeData(List<IndexItem> list, String msg) {
        // A null list with a non-empty msg shows msg as the toast text.
        if (list != null) {
            updatePromote(list);
        } else if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }

        // Runs on success and on failure alike, so the pull indicator is always closed.
        mPtrLayout.refreshComplete();
    }

    @Override
    public void updateConcernList(List<IndexItem> data, boolean isAdd) {
        mHomeAdapter.addData(data);
    }

    @Override
    public void checkNetError() {
        checkNetWork();
    }

    @Override
    public void setPresenter(HomeIndexContract.Presenter presenter) {
        // Stores the presenter and starts it at once, so init runs as soon as the presenter is
        // attached.
        mPresenter = presenter;
        mPresenter.init();
    }
}
