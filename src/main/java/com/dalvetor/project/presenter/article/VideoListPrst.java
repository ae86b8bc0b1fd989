/*
 * Loads a channel's videos page by page into mArticles and passes the whole accumulated list to
 * the view on each success. refresh stores the channel and restarts at page 1; loadMore reuses
 * that channel and page and sends the last article's publish time as a cursor. A reply with a null
 * list changes nothing and leaves the view untouched.
 */
package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.callback.ArticleCallback;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.view.article.VideoListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 */
public class VideoListPrst extends FragmentPresenter implements VideoListPresenter {

    private VideoListView mView;

    /**
     * Null until the first non-null reply; that null state is how a first-load failure is told
     * apart from a later one.
     */
    private List<ArticleInfo> mArticles;

    private ArticleModel mModel;

    /**
     * Starts at 0; refresh sets 1 and each non-null reply advances it.
     */
    private int       page;

    /**
     * Set by refresh and reused by loadMore.
     */
    private String channelId = "";

    public VideoListPrst(VideoListView view) {
        mView = view;
        setMvpView(mView);
        mView.setPresenter(this);
        mModel = ModelFactory.getModel(ArticleModel.class);
    }

    @Override
    public void init() {

    }

    @Override
    public void refresh(String id) {
        page = 1;
        channelId = id;
        // A refresh always sends 0 as the time cursor.
        mModel.getVideoList(id, page, 0, new ArticleCallback.SimpleCallback() {
            @Override
            public void onGetVideoList(List<ArticleInfo> articles, boolean isEnd, String tips) {
                if (articles != null) {
                    if (mArticles == null) {
                        mArticles = new ArrayList<>();
                    } else {
                        // The list is cleared only once new data has arrived, so a failed refresh
                        // keeps the old items.
                        mArticles.clear();
                    }
                    mArticles.addAll(articles);
                    page++;
                    if (isActive()) {
                        mView.OnRefresh(mArticles, isEnd);
                        mView.getListData(mArticles);
                    }
                }
            }

            @Override
            public void onGetVideoListFail(int statusCode, String tips) {
                if (isActive()) {
                    // With nothing ever loaded the view gets the first-load failure with a
                    // network-error flag; otherwise the refresh ends with a null list and the
                    // error is reported.
                    if (mArticles == null) {
                        mView.onFirstLoadFail(BaseHttpApi.isNetError(statusCode), tips);
                    } else {
                        mView.OnRefresh(null, false);
                        mView.onLoadFail(statusCode, tips);
                    }
                }
            }
        });

    }

    @Override
    public void loadMore() {
        // The cursor is the publish time of the last loaded article, or 0 when the list is null or
        // empty.
        long time = 0;
        if (mArticles != null && mArticles.size() > 0) {
            time = mArticles.get(mArticles.size() - 1).getPublishTime();
        }
        mModel.getVideoList(channelId, page, time, new ArticleCallback.SimpleCallback() {
            @Override
            public void onGetVideoList(List<ArticleInfo> articles, boolean isEnd, String tips) {
                if (articles != null) {
                    // A load-more reply before any refresh still creates the list here.
                    if (mArticles == null) {
                        mArticles = new ArrayList<>();
                    }
                    mArticles.addAll(articles);
                    page++;
                    if (isActive()) {
                        mView.OnLoadData(mArticles, isEnd);
                        mView.getListData(mArticles);
                    }
                }
            }

            @Override
            public void onGetVideoListFail(int statusCode, String tips) {
                if (isActive()) {
                    // Failure ends the load with a null list and a false end flag, then reports
                    // the status code.
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(statusCode, tips);
                }
            }
        });
    }

}
