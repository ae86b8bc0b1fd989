/*
 * Keeps one channel's article list in mList and pages through it with two cursors: a page number
 * in mPage and the publish time of the last held article. A refresh asks for page 1 with time 0,
 * replaces mList, sets mPage to 2 and reloads the banners next to it. loadMore appends and
 * advances mPage only when a list comes back. mFirst lets only the very first failed refresh be
 * reported as a first-load failure.
 */
package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.callback.ArticleCallback;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.ConcernInfo;
import com.dalvetor.project.model.entity.SliderViewObj;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.view.article.ConcernListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged article feed of a channel with its banner header. refresh(channelId) reloads page 1 and the
 * banners; loadMore continues with the publish time of the last article as cursor.
 */
public class ConcernListPrst extends FragmentPresenter implements ConcernListPresenter {

    private final ConcernListView mView;
    private final ArticleModel mModel;
    private final List<ArticleInfo> mList = new ArrayList<>();
    /**
     * This stays "" until a refresh; a null channel id is stored as "", so the banner and list
     * requests never get null.
     */
    private String mChannelId = "";
    private int mPage = 1;
    /**
     * Cleared by the first refresh answer, whether it succeeds or fails.
     */
    private boolean mFirst = true;

    public ConcernListPrst(ConcernListView view) {
        mView = view;
        mModel = ModelFactory.getModel(ArticleModel.class);
        setBaseView(view);
        mView.setPresenter(this);
    }

    @Override
    public void refresh(String channelId) {
        // Stored before loadBanners runs, because loadBanners reads the field rather than taking a
        // parameter.
        mChannelId = channelId == null ? "" : channelId;
        loadBanners();
        mModel.getConcernList(mChannelId, 1, 0, new ArticleCallback.SimpleCallback() {
            @Override
            public void onGetConcernList(ConcernInfo info, String msg) {
                if (!isActive()) {
                    return;
                }
                mFirst = false;
                // Stays true when info or its list is null, so a missing list is shown to the view
                // as an empty channel.
                boolean noData = true;
                mList.clear();
                if (info != null && info.getArticleInfos() != null) {
                    mList.addAll(info.getArticleInfos());
                    noData = info.getArticleInfos().isEmpty();
                }
                // Page 1 has just been loaded, so the next loadMore asks for page 2.
                mPage = 2;
                mView.OnRefresh(mList, noData);
            }

            @Override
            public void onGetConcernListFail(int code, String msg) {
                if (!isActive()) {
                    return;
                }
                // Only a failure on the first refresh shows the first-load error; later failures
                // keep the current list on screen and report through onLoadFail.
                if (mFirst) {
                    mFirst = false;
                    mView.onFirstLoadFail(BaseHttpApi.isNetError(code), msg);
                } else {
                    mView.OnRefresh(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    private void loadBanners() {
        mModel.loadArticleBanner(mChannelId, new ArticleModel.ArticleBannersCallback() {
            @Override
            public void onGetList(List<SliderViewObj> items, boolean isLoadFinished, String lastId) {
                if (isActive()) {
                    // A null banner list reaches the view as an empty list. A failed banner load
                    // is ignored and leaves the banners shown before.
                    mView.onLoadBanners(items == null ? new ArrayList<>() : items);
                }
            }

            @Override
            public void onGetListFail(int errorCode, String msg) {
            }
        });
    }

    @Override
    public void loadMore() {
        // The cursor is the publish time of the last article held, or 0 when the list is empty.
        long timestamp = mList.isEmpty() ? 0 : mList.get(mList.size() - 1).getPublishTime();
        mModel.getConcernList(mChannelId, mPage, timestamp, new ArticleCallback.SimpleCallback() {
            @Override
            public void onGetConcernList(ConcernInfo info, String msg) {
                if (!isActive()) {
                    return;
                }
                if (info != null && info.getArticleInfos() != null) {
                    // The end is signalled only by an empty page, not by a short one. For example,
                    // a page of 3 articles still leaves more loading possible.
                    boolean noData = info.getArticleInfos().isEmpty();
                    mList.addAll(info.getArticleInfos());
                    // The page number advances only when a list arrived, so a null list makes the
                    // next loadMore retry the same page.
                    mPage++;
                    mView.OnLoadData(mList, noData);
                } else {
                    mView.OnLoadData(null, false);
                }
            }

            @Override
            public void onGetConcernListFail(int code, String msg) {
                if (isActive()) {
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }
}
