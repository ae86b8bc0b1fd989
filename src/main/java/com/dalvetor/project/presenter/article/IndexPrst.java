/*
 * Builds the home index from two sources. refreshData turns the index data into rows for the view,
 * and loadMoreData pages the channel-less article feed under them. Paging state is a page number
 * and a publish-time cursor; a successful refresh resets both, so the feed restarts from page 1
 * after it. init runs the refresh and the unread push count together, and the count is 0 without a
 * login.
 */
package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.callback.ArticleCallback;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.ConcernInfo;
import com.dalvetor.project.model.entity.IndexInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.view.article.IndexView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Home index: refreshData loads the promoted blocks (sliders and nav bars as header rows, then
 * the promos); loadMoreData pages the article feed below them (rows of type 101 holding the
 * ArticleInfo in extra, cursor = publish time of the last article).
 */
public class IndexPrst extends FragmentPresenter implements IndexPresenter {

    /**
     * Feed pages shorter than this mark the end of the feed.
     */
    private static final int PAGE_SIZE = 10;
    private static final int ITEM_ARTICLE = 101;
    private static final int ITEM_HEADER_BANNER = -4;
    private static final int ITEM_HEADER_NAV = -5;

    private final IndexView mView;
    private final ArticleModel mModel;
    private int mPage = 1;
    /**
     * Publish time of the last article received, sent as the paging cursor; 0 asks from the top.
     */
    private long mTimestamp = 0;

    public IndexPrst(IndexView view, ArticleModel model) {
        mView = view;
        mModel = model;
        setMvpView(view);
        mView.setPresenter(this);
    }

    @Override
    public void init() {
        // The index data and the push count are requested independently, and their answers may
        // come in either order.
        refreshData();
        loadUnreadPushMessage();
    }

    @Override
    public void refreshData() {
        mModel.getNetIndexData(new ArticleModel.IndexDataCallback() {
            @Override
            public void onGetIndexData(IndexInfo info, String msg) {
                // The reset happens before the isActive() check, so the cursor restarts even if
                // the view is gone. A failed refresh leaves the cursor where it was.
                mPage = 1;
                mTimestamp = 0;
                if (isActive()) {
                    mView.onLoadHomeData(toPromoList(info), msg);
                }
            }

            @Override
            public void onGetIndexDataFail(int code, String msg) {
                if (isActive()) {
                    mView.onLoadHomeData(null, msg);
                    if (BaseHttpApi.isNetError(code)) {
                        mView.checkNetError();
                    }
                }
            }
        });
    }

    /**
     * Row order is the banner header, then the nav header, then the promos as they came. For
     * example, 3 sliders, no nav bars and 5 promos give 6 rows: one banner row holding all 3
     * sliders, then the 5 promos. A null info gives an empty list rather than null.
     */
    private List<IndexItem> toPromoList(IndexInfo info) {
        List<IndexItem> list = new ArrayList<>();
        if (info == null) {
            return list;
        }
        if (info.getSliders() != null && !info.getSliders().isEmpty()) {
            IndexItem sliderItem = new IndexItem("", "", ITEM_HEADER_BANNER, "");
            sliderItem.setList(info.getSliders());
            list.add(sliderItem);
        }
        if (info.getNavBars() != null && !info.getNavBars().isEmpty()) {
            IndexItem navItem = new IndexItem("", "", ITEM_HEADER_NAV, "");
            navItem.setList(info.getNavBars());
            list.add(navItem);
        }
        if (info.getPromos() != null) {
            list.addAll(info.getPromos());
        }
        return list;
    }

    @Override
    public void loadMoreData() {
        // An empty channel id asks for the general feed instead of a single channel.
        mModel.getConcernList("", mPage, mTimestamp, new ArticleCallback.SimpleCallback() {
            @Override
            public void onGetConcernList(ConcernInfo info, String msg) {
                if (!isActive()) {
                    return;
                }
                List<ArticleInfo> articles = info == null ? null : info.getArticleInfos();
                List<IndexItem> items = new ArrayList<>();
                if (articles != null) {
                    for (ArticleInfo article : articles) {
                        // Overwritten for each article, so after the loop the cursor is the last
                        // article's publish time.
                        mTimestamp = article.getPublishTime();
                        IndexItem item = new IndexItem("", article.getId(), ITEM_ARTICLE, "");
                        item.setExtra(article);
                        items.add(item);
                    }
                    // This advances whenever a list arrived, even an empty one.
                    mPage++;
                }
                // The end flag is set for a null list or one under PAGE_SIZE. For example, 7
                // articles give 7 rows with the end reached.
                mView.updateConcernList(items, articles == null || articles.size() < PAGE_SIZE);
            }

            @Override
            public void onGetConcernListFail(int code, String msg) {
                if (isActive()) {
                    mView.onLoadConcernData(code, msg);
                }
            }
        });
    }

    @Override
    public void loadUnreadPushMessage() {
        // Without a login no request is made, and the badge is set to 0.
        if (!MasterManager.getInteractor().isLogin()) {
            if (isActive()) {
                mView.updatePushMsg(0);
            }
            return;
        }
        ApiFactory.getApi(UserApi.class).getUserUnreadMsg(new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... headers) {
                int count = 0;
                if (data != null) {
                    try {
                        // optInt gives 0 when msgCount is absent. Unparsable data is logged and
                        // also leaves the count at 0.
                        count = new JSONObject(data.toString()).optInt("msgCount");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (isActive()) {
                    mView.updatePushMsg(count);
                }
            }

            // A failed request leaves the badge as it was shown before.
            @Override
            public void onError(int code, String msg, Object... headers) {
            }
        });
    }
}
