/*
 * Fills the home index list in two passes: init shows any locally cached IndexInfo at once with an
 * empty message, then refreshData fetches fresh data from the server. A successful fetch is
 * chained through loadWeather and then loadTop, which attach their optional lists to the same
 * IndexInfo before handlerPromoteData flattens it into IndexItem rows for the view. A failed fetch
 * sends a null list to the view, and a network error code also triggers the view's net-error
 * check. Every view call is guarded by isActive().
 */
package com.dalvetor.project.index.home.presenter;

import com.dalvetor.project.index.home.HomeIndexContract;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.HomeInfo;
import com.dalvetor.project.model.entity.IndexInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.news.article.holder.HomeRecycleAdapter;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home index page: shows the cached index data at once, then loads /index data from the server.
 * Sliders, nav bars, live-now and weather become head rows (types -4, -5, -7, -8) before the promos.
 */
public class HomeIndexPresenter extends FragmentPresenter implements HomeIndexContract.Presenter {

    /**
     * Page size of the concern list: fewer articles than this in one batch marks the list as
     * finished.
     */
    private static final int PAGE_SIZE = 10;

    private final HomeIndexContract.View mView;
    private final ArticleModel mModel;

    /**
     * Binds in both directions: this presenter is the view's base view, and the view gets this
     * presenter.
     */
    public HomeIndexPresenter(HomeIndexContract.View view, ArticleModel model) {
        mView = view;
        mModel = model;
        setBaseView(view);
        view.setPresenter(this);
    }

    @Override
    public void init() {
        // Reading the cache may throw; any exception leaves local null, so the page waits for the
        // network instead of failing.
        IndexInfo local = null;
        try {
            local = mModel.getAppLocalIndexData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (local != null) {
            handlerPromoteData(local, "");
        }
        // The network load always follows, so cached rows shown first are replaced by fresh ones
        // when they arrive.
        refreshData();
    }

    @Override
    public void refreshData() {
        mModel.getNetIndexData(new ArticleModel.IndexDataCallback() {
            @Override
            public void onGetIndexData(IndexInfo info, String msg) {
                // A null result skips the weather and top requests and sends a null list with the
                // server's message.
                if (info == null) {
                    handlerPromoteData(info, msg);
                    return;
                }
                loadWeather(info, msg);
            }

            @Override
            public void onGetIndexDataFail(int errorCode, String msg) {
                handlerPromoteData((IndexInfo) null, msg);
                // The net-error prompt is shown only for codes that BaseHttpApi.isNetError
                // accepts; other failures just deliver the null list.
                if (isActive() && BaseHttpApi.isNetError(errorCode)) {
                    mView.checkNetError();
                }
            }
        });
    }

    /** The weather and the top news rows are optional: a failed request leaves them out. */
    private void loadWeather(final IndexInfo info, final String msg) {
        mModel.getWeather(new ArticleModel.PromoItemDataCallback() {
            @Override
            public void onSuccess(List<? extends PromoItem> data, boolean hasMore, String showMsg) {
                // The same info object is handed to loadTop, so the weather list set here is still
                // there when handlerPromoteData builds the rows.
                info.setWheaters((List) data);
                loadTop(info, msg);
            }

            @Override
            public void onError(int code, String showMsg) {
                loadTop(info, msg);
            }
        });
    }

    private void loadTop(final IndexInfo info, final String msg) {
        mModel.getHomeIndexTop(new ArticleModel.PromoItemDataCallback() {
            @Override
            public void onSuccess(List<? extends PromoItem> data, boolean hasMore, String showMsg) {
                // The top list is stored on the shared info; on error the row is simply left out
                // and the rest still shows.
                info.setHomeIndexTopBeans((List) data);
                handlerPromoteData(info, msg);
            }

            @Override
            public void onError(int code, String showMsg) {
                handlerPromoteData(info, msg);
            }
        });
    }

    @Override
    public void handlerPromoteData(IndexInfo promo, String msg) {
        List<IndexItem> list = null;
        if (promo != null) {
            // The promos are copied so that inserting head rows never changes the list held by the
            // IndexInfo.
            list = promo.getPromos() == null ? new ArrayList<IndexItem>() : new ArrayList<>(promo.getPromos());
            if (promo.getNavBars() != null && !promo.getNavBars().isEmpty()) {
                // Nav goes in at index 0 first and the slider at index 0 after it, so the slider
                // ends up above the nav row.
                IndexItem navItem = new IndexItem("", "", HomeRecycleAdapter.ITEM_HEADER_NAV, "");
                navItem.setList(promo.getNavBars());
                list.add(0, navItem);
            }
            if (promo.getSliders() != null && !promo.getSliders().isEmpty()) {
                IndexItem sliderItem = new IndexItem("", "", HomeRecycleAdapter.ITEM_HEADER_BANNER, "");
                sliderItem.setList(promo.getSliders());
                list.add(0, sliderItem);
            }
            if (promo.getHomeIndexTopBeans() != null && !promo.getHomeIndexTopBeans().isEmpty()) {
                IndexItem topItem = new IndexItem("", "", HomeRecycleAdapter.ITEM_HEADER_INDEX_TOP, "");
                topItem.setList(promo.getHomeIndexTopBeans());
                // Top is placed right after the slider and nav rows that exist. With both present
                // and two promos, the list [S, N, P1, P2] becomes [S, N, T, P1, P2].
                int heads = (promo.getSliders() != null && !promo.getSliders().isEmpty() ? 1 : 0)
                        + (promo.getNavBars() != null && !promo.getNavBars().isEmpty() ? 1 : 0);
                list.add(Math.min(list.size(), heads), topItem);
            }
            boolean hasLive = promo.getIngLive() != null && !promo.getIngLive().isEmpty();
            if (hasLive) {
                IndexItem liveItem = new IndexItem("", "", HomeRecycleAdapter.LIVE_ING, "");
                liveItem.setList(promo.getIngLive());
                // Live is inserted at 0 after the top row has been placed, so it sits above the
                // slider. Continuing the example: [L, S, N, T, P1, P2].
                list.add(0, liveItem);
            }
            if (promo.getWheaters() != null && !promo.getWheaters().isEmpty()) {
                IndexItem weatherItem = new IndexItem("", "", HomeRecycleAdapter.WEATHER, "");
                weatherItem.setList(promo.getWheaters());
                int headRows = (hasLive ? 1 : 0)
                        + (promo.getSliders() != null && !promo.getSliders().isEmpty() ? 1 : 0)
                        + (promo.getNavBars() != null && !promo.getNavBars().isEmpty() ? 1 : 0);
                // Weather follows the live, slider and nav rows, so headRows is 3 in the example
                // and the list becomes [L, S, N, W, T, P1, P2].
                list.add(Math.min(list.size(), headRows), weatherItem);
            }
        }
        if (isActive()) {
            // When promo is null, list stays null, so the view gets null, not an empty list,
            // together with the message.
            mView.onLoadHomeData(list, msg);
        }
    }

    @Override
    public void handlerPromoteData(HomeInfo list, String msg) {
        // Only a null HomeInfo reaches the view, as a null list; a non-null HomeInfo is ignored
        // here.
        if (list == null && isActive()) {
            mView.onLoadHomeData(null, msg);
        }
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void handlerConcernList(List<ArticleInfo> articles) {
        if (!isActive()) {
            return;
        }
        // A null batch is passed on as (null, false).
        if (articles == null) {
            mView.updateConcernList(null, false);
            return;
        }
        List<IndexItem> items = new ArrayList<>();
        for (ArticleInfo info : articles) {
            // Each article becomes an ITEM_ARTICLE row keyed by its id, and the ArticleInfo itself
            // is kept as the row's extra.
            IndexItem item = new IndexItem("", info.getId(), HomeRecycleAdapter.ITEM_ARTICLE, "");
            item.setExtra(info);
            items.add(item);
        }
        // Second argument: true when the batch is short, e.g. 7 articles < 10, and false for a
        // full batch of 10.
        mView.updateConcernList(items, articles.size() < PAGE_SIZE);
    }
}
