/*
 * Presenter for an article list with an optional ad header: it loads pages through a LiveModel and
 * pushes results to an ArticleLiveListView. mArticles holds every article loaded so far. refresh
 * replaces it, and loadMore appends to it, paging by the publish time of the last article. Every
 * view callback waits on isActive(), and refresh also reloads the header.
 */
package com.dalvetor.project.ui.live;

import android.util.Log;

import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.entity.AdInfo;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.presenter.article.LiveListPresenter;
import com.dalvetor.project.view.article.ArticleLiveListView;

import java.util.ArrayList;
import java.util.List;

public class BaoliaoArticleListPrst extends FragmentPresenter implements LiveListPresenter {


    private ArticleLiveListView mView;
    private List<ArticleInfo> mArticles;
    private int currentPage=1;

    private LiveModel mModel;
    /**
     * True until the first successful refresh; it picks which failure callback onError uses.
     */
    boolean isFirst = true;

    /**
     * Sent with every article request; type 1 also gets an empty header.
     */
    private int type = 1;

    public BaoliaoArticleListPrst(ArticleLiveListView view, int type) {
        mView = view;
        mArticles = new ArrayList<ArticleInfo>();
        this.type = type;

        setMvpView(view);
        mView.setPresenter(this);

        mModel = LiveManager.createLiveModel();
    }


    @Override
    public void refresh() {
        // Cursor 0 asks for the newest articles. The count is 10 or the number already loaded,
        // whichever is larger, so a refresh after paging to 25 asks for 25 and keeps the list
        // length.
        mModel.loadHelpArticle(0L,Math.max(10,mArticles.size()), type, new HttpCallback<List<ArticleInfo>>() {
            @Override
            public void onSuccess(int code, List<ArticleInfo> data, Object... params) {


                Log.e("re", String.valueOf(data));
                isFirst = false;

                // A null result leaves the earlier articles in place, and the view is still
                // refreshed with them.
                if (data!=null){
                    mArticles.clear();
                    mArticles.addAll(data);
                }

                if (isActive()) {
                    mView.OnRefresh(mArticles, false);
                }
            }

            @Override
            public void onError(int err, String message, Object... params) {
                if (isActive()) {
                    // Before any success, failures go to onFirstLoadFail along with whether it was
                    // a network error. After that, the refresh is ended with null and the failure
                    // is reported through onLoadFail.
                    if (isFirst) {
                        mView.onFirstLoadFail(BaseHttpApi.isNetError(err), message);
                    } else {
                        mView.OnRefresh(null, false);
                        mView.onLoadFail(err, message);
                    }
                }
            }
        });

        loadHeaderData();
    }

    @Override
    public void loadMore() {

        // The cursor is the publish time of the last loaded article, or 0 when nothing is loaded
        // yet.
        long publishTimeBefore = 0;
        if (mArticles!=null && mArticles.size()>0){
            ArticleInfo lastArticle  = mArticles.get(mArticles.size()-1);
            publishTimeBefore = lastArticle.getPublishTime();
        }

        mModel.loadHelpArticle(publishTimeBefore, Math.max(10,mArticles.size()), type, new HttpCallback<List<ArticleInfo>>() {
            @Override
            public void onSuccess(int code, List<ArticleInfo> data, Object... params) {
                boolean isLastPage = false;
                if (data != null) {
                    // isLastPage is set only when fewer than 10 items come back; a null result leaves
                    // it false.
                    if (data.size() < 10) {
                        isLastPage = true;
                    }
                    mArticles.addAll(data);

                }
                currentPage++;
                if (isActive()) {
                    mView.OnLoadData(mArticles, isLastPage);
                }
            }

            @Override
            public void onError(int err, String message, Object... params) {
                if (isActive()) {
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(err, message);
                }
            }
        });
    }

    @Override
    public void loadHeaderData() {
        mModel.getAdData(new LiveModel.LiveNewHeaderCallback()  {

            @Override
            public void onLoadHeaderSuccess(List<AdInfo> data) {
                if (isActive()) {
                    // Type 1 always gets an empty header, whatever ads arrive; header failures are
                    // ignored.
                    if (type == 1){
                        mView.updateHeader(new ArrayList<>());
                    }else {
                        mView.updateHeader(data);
                    }

                }
            }

            @Override
            public void onLoadHeaderFail(int code, String message) {

            }
        });
    }

    @Override
    public void init() {

    }
}
