/*
 * Loads a home page as a chain of asynchronous requests that fill one IndexInfo, then builds the
 * list the view shows. Each success stores its part and starts the next step: sliders, then nav
 * bars, then the promo list. The last step hands the filled IndexInfo to handlerPromoteData, which
 * puts header items ahead of the promos. A failure ends the chain by sending the view a null list
 * and the error text, and a slider failure also fetches the live list, which restarts the chain on
 * success. handlerConcernList separately turns article lists into items and keeps the last publish
 * time in mTimestamp.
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

/**
 * 精意圈首页
 */
public class JyqIndexPresenter5 extends FragmentPresenter implements JyqIndexContract.Presenter {


    private JyqIndexContract.View mIndexView;

    private ArticleModel mModel;

    private int page;
    /**
     * Set to 0 when a refresh delivers data, and overwritten in handlerConcernList with the
     * publish time of the last article handled.
     */
    private long mTimestamp;

    /**
     * Wires both directions: the base class gets the view through setMvpView, and the view gets
     * this presenter through setPresenter.
     */
    public JyqIndexPresenter5(JyqIndexContract.View indexView, ArticleModel model) {
        mIndexView = indexView;
        mModel = model;
        setMvpView(indexView);
        mIndexView.setPresenter(this);
    }

    /**
     * 刷新所有
     */
    @Override
    public void refreshData() {
        // Each refresh gets a new IndexInfo, so parts from an earlier refresh never mix in; every
        // later step of the chain writes into this object.
        IndexInfo info = new IndexInfo();
        getSlidersList(info);
    }


    /**
     * 获取精意圈轮播图
     */
    private void getSlidersList(final IndexInfo info) {
        mModel.getNetIndexSlidersData(new ArticleModel.IndexSlidersCallback() {
            @Override
            public void onGetIndexData(List<SliderViewObj> sliders, String msg) {
                info.setSliders(sliders);
                getBarList(info);
            }

            @Override
            public void onGetIndexDataFail(int errorCode, String msg) {
                // On slider failure the view first gets a null list with the error text. The live
                // list is fetched into a new IndexInfo, unless live data is already set; if that
                // succeeds, the chain starts again from the sliders with live data already set.
                if (info.getIngLive() == null) {
                    getIngLiveList(new IndexInfo());
                }
                if (isActive()) {
                    // The cast selects the IndexInfo overload, since a bare null would be
                    // ambiguous between the two handlerPromoteData overloads.
                    handlerPromoteData((IndexInfo) null, msg);
                    if (BaseHttpApi.isNetError(errorCode)) {
                        mIndexView.checkNetError();
                    }
                }
            }
        }, 13);
    }

    /**
     * 获取精意圈导航数据
     */
    private void getBarList(final IndexInfo info) {
        mModel.getNetIndexBarData(new ArticleModel.IndexNavBarCallback() {
            @Override
            public void onGetIndexData(List<NavBarViewObj> navs, String msg) {
                info.setNavBars(navs);
                getNetIndexListData(info);
            }

            @Override
            public void onGetIndexDataFail(int errorCode, String msg) {
                // A nav bar or promo list failure hands the view a null list with the error text,
                // so the refresh ends.
                if (isActive()) {
                    handlerPromoteData((IndexInfo) null, msg);
                    if (BaseHttpApi.isNetError(errorCode)) {
                        mIndexView.checkNetError();
                    }
                }
            }
        }, 5);
    }


    /**
     * 获取正在直播列表
     */
    private void getIngLiveList(final IndexInfo info) {
        mModel.getLiveIngList(new ArticleModel.PromoItemDataCallback() {
            @Override
            public void onSuccess(List<? extends PromoItem> list, boolean isEnd, String errorMessage) {
                // A null live list becomes an empty one, so getIngLive() is non-null after
                // success; if the restarted slider fetch fails again, no further live fetch
                // starts, and handlerPromoteData still skips the empty list.
                info.setIngLive((List) (list != null ? list : new ArrayList<PromoItem>()));
                getSlidersList(info);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // A live-list failure only reports network errors, because the slider failure that
                // started this fetch already sent the view its null list.
                if (isActive() && BaseHttpApi.isNetError(errorCode)) {
                    mIndexView.checkNetError();
                }
            }
        });
    }


    /**
     * 获取精意圈首页推广列表数据
     */
    private void getNetIndexListData(final IndexInfo info) {
        mModel.getNetIndexListData(new ArticleModel.IndexDataListCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onGetIndexData(List<IndexItem> indexList, String msg) {
                info.setPromos(indexList);
                // This completes the chain; handlerPromoteData checks isActive() itself before
                // touching the view.
                handlerPromoteData(info, msg);
            }

            @Override
            public void onGetIndexDataFail(int errorCode, String msg) {
                if (isActive()) {
                    handlerPromoteData((IndexInfo) null, msg);
                    if (BaseHttpApi.isNetError(errorCode)) {
                        mIndexView.checkNetError();
                    }
                }
            }
        }, 5);
    }


    @Override
    public void init() {
        refreshData();
    }


    /**
     * Empty body; every call in this class casts its argument to IndexInfo and so reaches the
     * overload below.
     */
    @Override
    public void handlerPromoteData(HomeInfo info, String loadError) {
    }


    /**
     * 加载更多
     */
    @Override
    public void loadMoreData() {
    }


    /**
     * 处理精意圈推广位数据
     */
    @Override
    public void handlerPromoteData(IndexInfo info, String loadError) {
        // Only a result with data resets page and mTimestamp; a failure (null info) leaves them as
        // they were.
        if (info != null) {
            this.page = 0;
            this.mTimestamp = 0;// 恢复默认时间
        }
        List<IndexItem> indexList = null;
        if (info != null) {
            indexList = info.getPromos();
            // Without a promo list the headers go into a new list, so the view still gets a
            // non-null list.
            if (indexList == null) {
                indexList = new ArrayList<>();
            }
            if (info.getNavBars() != null && info.getNavBars().size() > 0) {// 导航数据
                // Each header is inserted at index 0, so a later one lands in front of an earlier
                // one, giving live, sliders, nav, then promos.
                IndexItem item = new IndexItem("", "", HomeRecycleAdapter.ITEM_HEADER_NAV, "");
                item.setList(info.getNavBars());
                indexList.add(0, item);
            }
            if (info.getSliders() != null && info.getSliders().size() > 0) {// 加入轮播图数据
                IndexItem sliderItem = new IndexItem("", "", HomeRecycleAdapter.ITEM_HEADER_BANNER, "");
                sliderItem.setList(info.getSliders());
                indexList.add(0, sliderItem);
            }

            if (info.getIngLive() != null && info.getIngLive().size() > 0) {// 加入正在直播列表
                IndexItem ingLiveItem = new IndexItem("", "", HomeRecycleAdapter.LIVE_ING, "");
                ingLiveItem.setList(info.getIngLive());
                indexList.add(0, ingLiveItem);
            }
            if (info.getWheaters() != null && info.getWheaters().size() > 0) {// 加入气象数据
                IndexItem wItem = new IndexItem("", "", HomeRecycleAdapter.WEATHER, "");
                wItem.setList(info.getWheaters());
                // Example: with live, sliders and nav the index is 3, giving live, sliders, nav,
                // weather, promos; without live it is 2, right after sliders and nav.
                int position = 2;
                if (info.getIngLive() != null && info.getIngLive().size() > 0) {
                    position = 3;
                }
                indexList.add(position, wItem);
            }
        }
        if (isActive()) {
            // With null info the view gets a null list plus the error text, which is how each
            // failure in the chain reports.
            mIndexView.onLoadHomeData(indexList, loadError);
        }
    }


    @Override
    public void handlerConcernList(List<ArticleInfo> concernList) {
        ArrayList<IndexItem> indexItems = new ArrayList<>();
        boolean isEnd = false;
        // A null list is passed on as null with isEnd false, and mTimestamp stays unchanged.
        if (concernList == null) {
            if (isActive()) {
                mIndexView.updateConcernList(null, isEnd);
            }
            return;
        }
        for (ArticleInfo article : concernList) {
            // After the loop mTimestamp holds the publish time of the last article in the list.
            mTimestamp = article.getPublishTime();
            IndexItem item = new IndexItem("", article.getId(), HomeRecycleAdapter.ITEM_ARTICLE, "");
            item.setExtra(article);
            indexItems.add(item);
        }

        // Fewer than 10 articles marks the end: 7 gives true, 10 gives false, and an empty list
        // gives an empty item list with isEnd true.
        if (concernList.size() < 10) isEnd = true;
        if (isActive()) {
            mIndexView.updateConcernList(indexItems, isEnd);
        }
    }
}
