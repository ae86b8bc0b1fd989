/*
 * Loads the index screen through a chain of model calls that fill one IndexInfo: sliders, then nav
 * bars, then the promo list. handlerPromoteData then turns the filled IndexInfo into ordered rows
 * for the view. A slider failure starts a live-account request with a fresh IndexInfo, and that
 * request's success continues with nav bars. Other failures report a null list with the message,
 * and results reach the view only while isActive() is true. handlerConcernList converts article
 * pages into rows and records the last publish time.
 */
package com.dalvetor.project.jyq;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.HomeInfo;
import com.dalvetor.project.model.entity.IndexInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.NavBarViewObj;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.news.article.holder.HomeRecycleAdapter;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class JyqIndexPresenter extends FragmentPresenter implements JyqIndexContract.Presenter {
    private JyqIndexContract.View mIndexView;
    private ArticleModel mModel;

    private long mTimestamp;
    private int page;

    private static final int PAGE_SIZE = 10;

    /**
     * mModel must be assigned before setPresenter, because JyqFragment7's setPresenter calls init,
     * which runs refreshData and the model requests.
     */
    public JyqIndexPresenter(JyqIndexContract.View view, ArticleModel model) {
        mIndexView = view;
        mModel = model;
        setMvpView(view);
        mIndexView.setPresenter(this);
    }

    @Override
    public void init() {
        refreshData();
    }

    @Override
    public void handlerPromoteData(HomeInfo homeInfo, String errorMsg) {

    }

    @Override
    public void handlerPromoteData(IndexInfo promo, String errorMsg) {
        if (promo != null) {//新的数据到来, 刷新重置
            page = 0;
            mTimestamp = 0;
        }
        // promoList stays null when promo is null, so the view gets null plus the error message.
        List<IndexItem> promoList = null;
        if (promo != null) {
            promoList = promo.getPromos();
            if (promoList == null) {
                promoList = new ArrayList<>();
            }

            // Each header row is inserted at index 0, so the last one inserted ends up first:
            // live, then slider, then nav, then the promo items.
            if (promo.getNavBars() != null && promo.getNavBars().size() > 0) {
                IndexItem navItem = new IndexItem("", "", HomeRecycleAdapter.ITEM_HEADER_NAV, "");
                navItem.setList(promo.getNavBars());
                promoList.add(0, navItem);
            }

            if (promo.getSliders() != null && promo.getSliders().size() > 0) {
                IndexItem sliderItem = new IndexItem("", "", HomeRecycleAdapter.ITEM_HEADER_BANNER, "");
                sliderItem.setList(promo.getSliders());
                promoList.add(0, sliderItem);
            }

            if (promo.getIngLive() != null && promo.getIngLive().size() > 0) {
                IndexItem liveItem = new IndexItem("", "", HomeRecycleAdapter.LIVE_ING, "");
                liveItem.setList(promo.getIngLive());
                promoList.add(0, liveItem);
            }

            if (promo.getWheaters() != null && promo.getWheaters().size() > 0) {
                IndexItem weatherItem = new IndexItem("", "", HomeRecycleAdapter.WEATHER, "");
                weatherItem.setList(promo.getWheaters());
                // Weather goes right after nav when both the slider and nav rows exist. With live,
                // slider and nav the list starts live, slider, nav, so index 3 follows nav;
                // without live the index is 2.
                promoList.add(promo.getIngLive() != null && promo.getIngLive().size() > 0 ? 3 : 2, weatherItem);
            }
        }
        if (isActive()) {
            mIndexView.onLoadHomeData(promoList, errorMsg);
        }
    }

    @Override
    public void handlerConcernList(List<ArticleInfo> articleList) {
        List<IndexItem> articleItemList = new ArrayList<>();
        // A null page is still passed to the view, with hasNoMore false.
        if (articleList == null) {
            if (isActive()) {
                mIndexView.updateConcernList(null, false);
            }
            return;
        }
        for (ArticleInfo info : articleList) {
            // Ends up holding the publish time of the last article in the page.
            mTimestamp = info.getPublishTime();
            IndexItem item = new IndexItem("", info.getId(), HomeRecycleAdapter.ITEM_ARTICLE, "");
            item.setExtra(info);
            articleItemList.add(item);
        }
        if (isActive()) {
            // Fewer than PAGE_SIZE articles marks the end of the pages; for example, 7 articles
            // give true and 10 give false.
            mIndexView.updateConcernList(articleItemList, articleList.size() < PAGE_SIZE);
        }
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void refreshData() {
        // Each refresh starts from an empty IndexInfo, so no rows from the previous load carry
        // over.
        getSlidersList(new IndexInfo());
    }

    private void getIngLiveList(final IndexInfo indexInfo) {
        mModel.getLiveIngList(new ArticleModel.PromoItemDataCallback() {
            @Override
            public void onSuccess(List<? extends PromoItem> data, boolean hasMore, String showMsg) {
                // The raw cast fits the wildcard list into the setter. Success ignores hasMore and
                // continues with nav bars.
                indexInfo.setIngLive((List) data);
                getBarList(indexInfo);
            }

            @Override
            public void onError(int code, String showMsg) {
                // Reports only network errors to the view.
                if (isActive()) {
                    if (BaseHttpApi.isNetError(code)) {
                        mIndexView.checkNetError();
                    }
                }
            }
        });
    }

    private void getSlidersList(final IndexInfo indexInfo) {
        mModel.getNetIndexSlidersData(new ArticleModel.IndexSlidersCallback() {
            @Override
            public void onGetIndexData(List<SliderViewObj> sliders, String msg) {
                indexInfo.setSliders(sliders);
                getBarList(indexInfo);
            }

            @Override
            public void onGetIndexDataFail(int code, String msg) {
                // The live request starts even when the presenter is inactive, but the view hears
                // of the failure only while the presenter is active.
                getIngLiveList(new IndexInfo());
                if (isActive()) {
                    handlerPromoteData((IndexInfo) null, msg);
                    if (BaseHttpApi.isNetError(code)) {
                        mIndexView.checkNetError();
                    }
                }
            }
        }, 12);
    }

    private void getBarList(final IndexInfo indexInfo) {
        mModel.getNetIndexBarData(new ArticleModel.IndexNavBarCallback() {
            @Override
            public void onGetIndexData(List<NavBarViewObj> data, String msg) {
                indexInfo.setNavBars(data);
                getNetIndexListData(indexInfo);
            }

            @Override
            public void onGetIndexDataFail(int code, String msg) {
                // Bar and list failures hand the view a null list with the error text, so the
                // refresh ends.
                if (isActive()) {
                    handlerPromoteData((IndexInfo) null, msg);
                    if (BaseHttpApi.isNetError(code)) {
                        mIndexView.checkNetError();
                    }
                }
            }
        }, 4);
    }

    private void getNetIndexListData(final IndexInfo indexInfo) {
        mModel.getNetIndexListData(new ArticleModel.IndexDataListCallback() {
            @Override
            public void onGetIndexData(List<IndexItem> list, String msg) {
                // The filled IndexInfo ends the chain in handlerPromoteData, which checks isActive
                // itself.
                indexInfo.setPromos(list);
                handlerPromoteData(indexInfo, msg);
            }

            @Override
            public void onGetIndexDataFail(int code, String msg) {
                if (isActive()) {
                    handlerPromoteData((IndexInfo) null, msg);
                    if (BaseHttpApi.isNetError(code)) {
                        mIndexView.checkNetError();
                    }
                }
            }
        }, 4);
    }
}
