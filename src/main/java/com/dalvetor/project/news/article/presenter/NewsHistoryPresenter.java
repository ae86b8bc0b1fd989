/*
 * Loads the user's reading history page by page through ArticleManager and hands the accumulated
 * list to the view. refreshData restarts at page 1 and loadMoreHistory continues from the next
 * page. Both share one fetch path, whose callbacks read and change pageNo and mList. Each request
 * takes a sequence number, and only the callback of the most recent request may change state or
 * reach the view.
 */
package com.dalvetor.project.news.article.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.entity.ReadHistoryBean;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.news.article.NewsHistoryContract;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsHistoryPresenter extends FragmentPresenter implements NewsHistoryContract.Presenter {

    public NewsHistoryContract.View mView;
    private List<ReadHistoryBean> mList;
    /**
     * 1-based number of the next page to request. It advances only after a successful load.
     */
    private int pageNo = 1;
    private final int pageSize = 10;
    private int requestSeq;

    public NewsHistoryPresenter(NewsHistoryContract.View view) {
        this.mView = view;
        setBaseView(mView);
        mList = new ArrayList<>();
    }

    @Override
    public void init() {
    }

    @Override
    public void loadMoreHistory() {
        getHistoryArticles();
    }

    @Override
    public void refreshData() {
        pageNo = 1;
        getHistoryArticles();
    }

    private void getHistoryArticles() {
        // Example: a load-more takes seq 4 and then a refresh takes seq 5. When the response for 4
        // arrives, 4 != 5, so it is dropped and cannot append to the refreshed list.
        final int seq = ++requestSeq;
        ArticleManager.getInstance().getHistoryArticles(pageNo, pageSize, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject response, Object... extra) {
                if (seq != requestSeq)
                    return;
                int pageCount = response.optInt("pageCount");
                // A page past the reported page count appends nothing and does not notify the
                // view.
                if (pageNo > pageCount)
                    return;
                JSONArray ja = response.optJSONArray("resultList");
                Gson gson = GsonUtil.getGson();
                List<ReadHistoryBean> articles = gson.fromJson(ja.toString(), new TypeToken<List<ReadHistoryBean>>() {
                }.getType());
                // Page 1 replaces the list, so a refresh drops pages loaded earlier.
                if (pageNo == 1) {
                    mList.clear();
                    mList.addAll(articles);
                } else {
                    mList.addAll(articles);
                }
                pageNo++;
                if (isActive()) {
                    // The flag is true when no pages remain. Example: with pageCount 3, after page
                    // 3 loads pageNo is 4, and 4 > 3 signals the end. The list is updated even
                    // when the view is inactive.
                    mView.OnRefresh(mList, pageNo > pageCount);
                }
            }

            @Override
            public void onError(int code, final String message, Object... extra) {
                if (seq != requestSeq || !isActive()) {
                    return;
                }
                // null data tells the view the load failed; pageNo is still the page requested.
                if (pageNo == 1) {
                    mView.OnRefresh(null, false);
                } else {
                    mView.OnLoadData(null, false);
                }
                mView.onLoadFail(code, message);
            }
        });
    }

}
