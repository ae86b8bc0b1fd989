/*
 * Drives the TV index page: live studio info, a discussion list whose first entry becomes the
 * current discussion, that discussion's content, its top three hot comments, and posting comments
 * to it. refreshDiscussionList loads page 1. If the head entry is new, or none was chosen yet, it
 * loads the talk content, which then loads hot comments. If the head is unchanged, it only reloads
 * hot comments. mCurrentArticle is the shared state that loadHotTalk and addComment depend on.
 * View updates are skipped while the presenter is inactive.
 */
package com.dalvetor.project.news.tv.presenter;

import com.dalvetor.project.model.callback.ArticleCallback;
import com.dalvetor.project.model.callback.LiveCallback;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.home.SearchMoreResult;
import com.dalvetor.project.model.domain.home.SearchResult;
import com.dalvetor.project.model.entity.DiscussionInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.ArticleManager;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.news.tv.TVIndexContract;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

public class TVIndexPresenter extends FragmentPresenter implements TVIndexContract.Presenter {
    private ArticleModel mModel;
    private TVIndexContract.View2 mView;
    /**
     * Set to 1 by every refresh response, even one with a null list, and raised by each non-null
     * load-more result.
     */
    private int page;
    /**
     * Created lazily by the first non-null list result and reused after that.
     */
    private List<ArticleInfo> mList;
    /**
     * Null until the first valid live response arrives. It decides whether the view inserts the
     * live block or updates it.
     */
    private LiveInfoBean mLiveInfoBean;
    protected CommentModel mCommentModel;
    private DiscussionInfo mCurrentArticle;
    /**
     * Kept so refreshTVLiveInfo can repeat the last request.
     */
    private String mLiveId;

    public TVIndexPresenter(TVIndexContract.View2 view) {
        mView = view;
        mModel = ArticleManager.getInstance();
        setBaseView(mView);
    }

    @Override
    public void init() {

    }

    @Override
    public void loadTVLiveInfo(String liveId) {
        mLiveId = liveId;
        // A new LiveModel is created on each call.
        LiveModel liveModel = LiveManager.createLiveModel();
        liveModel.getBaseLiveStudio(mLiveId, new LiveCallback.SampleCallback() {
            @Override
            public void onGetLiveStudio(int code, LiveInfoBean baseLiveForWrap, String liveId) {
                // A response with a non-zero code or a null body is ignored, as is any response
                // while the presenter is inactive. The view and the cached bean then stay
                // unchanged.
                if (code == 0 && isActive()&& baseLiveForWrap != null) {
                    // The first valid response inserts the live block; later ones update it in
                    // place.
                    if(mLiveInfoBean==null)mView.insetLive(baseLiveForWrap);
                    else mView.updateLiveInfo(baseLiveForWrap);
                    mLiveInfoBean = baseLiveForWrap;
                }
            }
        });
    }

    @Override
    public void refreshTVLiveInfo() {
        loadTVLiveInfo(mLiveId);
    }

    @Override
    public void refreshDiscussionList() {
        mModel.getDiscussionList(1, new ArticleModel.ArticleListCallback() {
            @Override
            public void onGetList(List<? extends ArticleInfo> list, boolean isEnd, String errMsg) {
                if (list != null) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    } else {
                        mList.clear();
                    }
                    int size = list.size();
                    mList.addAll(list);
                    if (mCurrentArticle == null) {
                        if (!mList.isEmpty()) {
                            // The cast assumes the discussion list holds DiscussionInfo entries.
                            // Any other ArticleInfo subtype here throws ClassCastException.
                            mCurrentArticle = (DiscussionInfo) mList.get(0);
                            loadNewsTalkContent(mCurrentArticle.getId());
                        }
                    } else if (mList.size() > 0) {
                        // For example, with current id "a" and a new head "b", the presenter
                        // switches and reloads the content, which then reloads hot comments. If
                        // the head is still "a", only the hot comments reload.
                        if (!mList.get(0).getId().equals(mCurrentArticle.getId())) {
                            mCurrentArticle = (DiscussionInfo) mList.get(0);
                            loadNewsTalkContent(mCurrentArticle.getId());
                        } else {
                            loadHotTalk();
                        }
                    }
                    // Runs even when the list came back empty, so the view may receive null if no
                    // discussion was ever chosen.
                    if (isActive()) mView.updateDiscussionView(mCurrentArticle);
                }
                page = 1;
            }

            @Override
            public void onGetListFail(int status, String errMsg) {
                // Null tells the view the discussion list failed to load.
                if (isActive()) mView.updateDiscussionView(null);
            }

            @Override
            public void onSearchArticleBean(List<SearchResult.ResultBean> list, boolean isEnd, String errMsg) {

            }

            @Override
            public void onSearchArticleMoreBean(List<SearchMoreResult.ResultBean> list, boolean isEnd, String errMsg) {

            }
        });
    }

    @Override
    public void loadNewsTalkContent(String articleId) {
        mModel.loadNewsTalkContent(articleId, new ArticleCallback.SimpleCallback() {
            @Override
            public void onGetArticleInfo(int status, String errMsg, ArticleInfo articleData) {
                if (articleData != null) {
                    if (isActive()) {
                        mView.updateTalkContent(articleData);
                        loadHotTalk();
                    }
                }
            }
        });
    }

    @Override
    public DiscussionInfo getCurrentTalk() {
        return mCurrentArticle;
    }

    @Override
    public void addComment(String content, String parentId) {
        // mCurrentArticle must already be set by a refresh; otherwise this line throws
        // NullPointerException. On success the view receives status 0 and an empty message.
        BaseCommentsInteractor.getInteractor(mCurrentArticle.getId(), 2).addComment(content, parentId, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo commentInfo) {
                if (isActive()) {
                    mView.onAddComment(0, "", commentInfo);
                }
            }

            @Override
            public void onError(int status, String errMsg) {
                if (isActive()) {
                    mView.onAddComment(status, errMsg, null);
                }
            }
        });
    }

    @Override
    public void loadMoreDiscussionList() {
        // Load-more results only extend mList. The view is not notified, and failures are ignored.
        mModel.getDiscussionList(page + 1, new ArticleModel.ArticleListCallback() {
            @Override
            public void onGetList(List<? extends ArticleInfo> list, boolean isEnd, String errMsg) {
                if (list != null) {
                    if (mList == null) {
                        mList = new ArrayList<>();
                    }
                    // The page advances only on a non-null result, so a failed request retries the
                    // same page next time.
                    page += 1;
                    mList.addAll(list);
                    int size = list.size();
                }
            }

            @Override
            public void onGetListFail(int status, String errMsg) {

            }

            @Override
            public void onSearchArticleBean(List<SearchResult.ResultBean> list, boolean isEnd, String errMsg) {

            }

            @Override
            public void onSearchArticleMoreBean(List<SearchMoreResult.ResultBean> list, boolean isEnd, String errMsg) {

            }
        });
    }

    @Override
    public void loadHotTalk() {
        if (mCurrentArticle == null) return;
        // The interactor is rebuilt for the current discussion on each call and kept in
        // mCommentModel.
        mCommentModel = BaseCommentsInteractor.getInteractor(mCurrentArticle.getId(), 2);
        mCommentModel.getHotComments(1, new CommentModel.CommentsCallback() {
            @Override
            public void onLoadComments(List<CommentInfo> list) {
                if (list != null) {
                    if (isActive()) {
                        // Caps the list at three. For example, 5 comments give the first 3, 2 give
                        // both, and an empty list stays empty. subList returns a view backed by
                        // the callback's list.
                        mView.updateHotComments(list.subList(0, Math.min(3, list.size())));
                    }

                }
            }

            @Override
            public void onError(int status, String errMsg) {

            }
        });
    }

    @Override
    public void loadPresenterNewComment(long timeout) {

    }

    @Override
    public void loadPresenterHisComment() {

    }

}
