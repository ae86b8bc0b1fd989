/*
 * Drives a news-group detail screen from an article id and a news-group id that the view sets
 * before any load. loadNewsGroupInfo fetches the group through NewsGroupModel, stores it in
 * mNewsGroupInfo and points the view at the article's web page; article data comes from
 * ArticleModel by article id. The presenter registers on the default EventBus in its constructor
 * and unregisters in release, so comment events can adjust the shown comment count meanwhile.
 * share, toggleSubscribeNewsGroup and getNewsGroupInfo all depend on mNewsGroupInfo having been
 * loaded; sharing may first fetch the group's poster moments.
 */
package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommentApi;
import com.dalvetor.project.model.callback.ArticleCallback;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.model.entity.PosterMomentBean;
import com.dalvetor.project.model.event.CommentEvent;
import com.dalvetor.project.model.http.ApiException;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.NewsGroupModel;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.presenter.ActivityPresenter;
import com.dalvetor.project.ui.share.ShareContract;
import com.dalvetor.project.view.article.NewsGroupDetailView;

import io.reactivex.observers.DefaultObserver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsGroupDetailPrst extends ActivityPresenter implements NewsGroupDetailPresenter {


    private NewsGroupDetailView mView;
    private ArticleModel mModel;

    private String mArticleId;
    private String mNewsGroupId;

    /**
     * Set only by a successful loadNewsGroupInfo and null before that; share and
     * toggleSubscribeNewsGroup do nothing while it is null.
     */
    private NewsGroupInfo mNewsGroupInfo;
    private NewsGroupModel mNewsGroupModel = ModelFactory.getModel(NewsGroupModel.class);

    /**
     * Instantiates a new News group detail prst.
     *
     * @param mModel the m model
     * @param mView  the m view
     */
    public NewsGroupDetailPrst(ArticleModel mModel, NewsGroupDetailView mView) {
        this.mModel = mModel;
        this.mView = mView;
        setMvpView(mView);
        mView.setPresenter(this);
        // Paired with the unregister in release; until release runs, the bus keeps delivering
        // CommentEvents to this presenter.
        EventBus.getDefault().register(this);
    }


    @Override
    public void setArticleId(String articleId) {
        // Must be set before loadArticleInfo, share or comments, which all key on mArticleId.
        this.mArticleId = articleId;
    }

    @Override
    public void setNewsGroupId(String newsGroupId) {
        this.mNewsGroupId = newsGroupId;
    }

    @Override
    public ArticleInfo getArticleInfo() {
        // Reads the article the model holds for mArticleId; no request is made here.
        return this.mModel.getArticleInfo(mArticleId);
    }

    @Override
    public void init() {

    }

    @Override
    public void loadArticleInfo() {
        mModel.loadArticleInfo(mArticleId, new ArticleCallback.SimpleCallback() {
            @Override
            public void onGetArticleInfo(int code, String msg, ArticleInfo info) {
                // Forwards info whatever the code, with no isActive check.
                mView.updateArticleComment(info);
            }
        });
    }

    @Override
    public void loadNewsGroupInfo() {
        mNewsGroupModel.getNewsGroupInfo(mNewsGroupId)
                .subscribe(info -> {
                    // A null info leaves the view unchanged and loads no page.
                    if (info != null) {
                        this.mNewsGroupInfo = info;
                        mView.updateNewsGroupInfo(info);
                        // Builds the page URL from the base, the fixed path and the article id,
                        // e.g. id 42 gives BASE_SERVER_URL + "/news/index.html#/?id=42".
                        mView.loadArticleUrl(ServerUrlConfig.BASE_SERVER_URL + "/news/index.html#/?id=" + mArticleId);
                    }
                }, e -> {
                    // ApiException carries its own net-error flag. Other errors reach the view as non-network failures.
                    if (e instanceof ApiException) {
                        mView.loadNewsGroupFail(((ApiException) e).isNetError(), e.getMessage());
                    } else {
                        mView.loadNewsGroupFail(false, e.getMessage());
                    }
                });
    }


    @Override
    public void goCommentList() {
        if (isActive())
            mView.goCommentList();
    }



    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void share() {

        // Fetches moments only when the group is loaded and has none yet; later shares reuse the
        // stored list. Without a loaded group, startShare does nothing.
        if (mNewsGroupInfo != null && mNewsGroupInfo.getMomentBeanList() == null) {
            ApiFactory.getApi(CommentApi.class).getMoment(mNewsGroupId)
                    .subscribe(new DefaultObserver<List<PosterMomentBean>>() {
                        @Override
                        public void onNext(List<PosterMomentBean> posterMomentBeans) {
                            mNewsGroupInfo.setMomentBeanList(posterMomentBeans);
                            // Sharing starts only after moments arrive; since onError is empty, a
                            // failed fetch shares nothing.
                            startShare();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            startShare();
        }
    }

    private void startShare() {
        if (isActive()) {
            // Copies title, description, id and href from the article held by the model; the image
            // is always the default share image.
            ArticleInfo info = mModel.getArticleInfo(mArticleId);
            if (mNewsGroupInfo != null) {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setTitle(info.getTitle());
                shareInfo.setDescription(info.getDescription());
                shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
                shareInfo.setHref(ServerUrlConfig.BASE_SERVER_URL + info.getHref());
                shareInfo.setTargedId(info.getId());
                shareInfo.setSrcType(ShareContract.SHARE_TYPE.NEWS_GROUP);
                shareInfo.setSrcName(info.getTitle());

                // The group, now carrying the article as its latest info, becomes the share
                // target.
                mNewsGroupInfo.setLatestInfo(info);
                shareInfo.setTarget(mNewsGroupInfo);
                mView.shareArticle(shareInfo);
            }
        }
    }


    @Override
    public void writeComment() {
        if (isActive())
            mView.showCommentDialog(mModel.getArticleInfo(mArticleId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEvent event) {
        // An added comment or a reply raises the count by one, but only when the comment's target
        // id is this article's id.
        if (event.getWhat() == CommentEvent.WHAT_ADD || event.getWhat() == CommentEvent.WHAT_REPLY) {//添加评论
            if (event.getObj() instanceof CommentInfo) {
                CommentInfo info = (CommentInfo) event.getObj();
                ArticleInfo articleInfo = getArticleInfo();
                if (articleInfo.getId().equals(info.getTargetId())) {
                    articleInfo.setCommentNum(articleInfo.getCommentNum() + 1);
                    if (isActive())
                        mView.updateArticleComment(articleInfo);
                }
            }
        } else if (event.getWhat() == CommentEvent.WHAT_DELETE) {//删除评论
            if (event.getObj() instanceof CommentInfo) {
                CommentInfo info = (CommentInfo) event.getObj();
                ArticleInfo articleInfo = getArticleInfo();
                // A deleted comment on this article lowers the count by one.
                if (articleInfo.getId().equals(info.getTargetId())) {
                    articleInfo.setCommentNum(articleInfo.getCommentNum() - 1);
                    if (isActive())
                        mView.updateArticleComment(articleInfo);
                }
            }
        } else if (event.getWhat() == 4) {//添加二级评论数
            // For event code 4, the view reloads its comment list and the count is left unchanged.
            if (event.getObj() instanceof CommentInfo) {
                CommentInfo info = (CommentInfo) event.getObj();
                ArticleInfo articleInfo = getArticleInfo();
                if (info.getTargetId().equals(articleInfo.getId())) {
                    mView.updateArticleCommentList();
                }
            }
        }
    }

    @Override
    public void addComment(String content, String attchmentId) {
        // Builds the comment interactor for this article id with type 2 on each call.
        BaseCommentsInteractor.getInteractor(this.mArticleId, 2).addComment(content, attchmentId, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo commentInfo) {
                // Success reaches the view as code 0 with an empty message; failure passes the
                // error code and message with a null comment.
                if (isActive())
                    mView.onAddComment(0, "", commentInfo);
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (isActive())
                    mView.onAddComment(errorCode, msg, null);
            }
        });
    }

    @Override
    public void toggleSubscribeNewsGroup() {
        // Without login the view only opens login; no request is sent.
        if (!MasterManager.getInteractor().isLogin()) {
            mView.goLogin();
            return;
        }

        if (mNewsGroupInfo != null) {
            // The local flag changes only after the server call succeeds, 0 after unsubscribe and
            // 1 after subscribe, and the view is then redrawn; errors are only printed, and the
            // state stays as it was.
            if (mNewsGroupInfo.isSubscribed()) {
                mNewsGroupModel.unsubscribe(mNewsGroupInfo.getId())
                        .subscribe(o -> {
                            mNewsGroupInfo.setSubscribeOrNot(0);
                            mView.updateNewsGroupInfo(mNewsGroupInfo);
                        }, Throwable::printStackTrace);
            } else {
                mNewsGroupModel.subscribe(mNewsGroupInfo.getId())
                        .subscribe(o -> {
                            mNewsGroupInfo.setSubscribeOrNot(1);
                            mView.updateNewsGroupInfo(mNewsGroupInfo);
                        }, Throwable::printStackTrace);
            }

        }
    }

    @Override
    public NewsGroupInfo getNewsGroupInfo() {
        return this.mNewsGroupInfo;
    }
}
