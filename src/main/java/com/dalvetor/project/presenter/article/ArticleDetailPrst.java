/*
 * Drives the article detail page around the id given to setArticleId: every model call and the
 * comment interactor key use mArticleId, so the id must be set before loading or acting.
 * getArticleInfo reads whatever the model holds for that id, and share, writeComment and the event
 * handler all work from it. Each asynchronous answer checks isActive() before it reaches the view,
 * so answers arriving after the page is gone are dropped. The EventBus subscription made in the
 * constructor lasts until release().
 */
package com.dalvetor.project.presenter.article;

import android.text.TextUtils;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.callback.ArticleCallback;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.event.CommentEvent;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.presenter.ActivityPresenter;
import com.dalvetor.project.ui.share.ShareContract;
import com.dalvetor.project.view.article.ArticleDetailView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter of the article detail pages. The article page itself is H5; this loads the article
 * info (comment count, audio, video), collects, shares and posts comments (source type 2).
 * Comment events of this article keep the shown count in step.
 */
public class ArticleDetailPrst extends ActivityPresenter implements ArticleDetailPresenter {

    /**
     * Together with the article id, this picks the comment interactor that addComment posts
     * through.
     */
    private static final int SRC_TYPE_ARTICLE = 2;

    private final ArticleModel mModel;
    private ArticleDetailView mView;
    /**
     * Null until setArticleId is called; while it is null the event handler ignores every comment
     * event.
     */
    private String mArticleId;

    public ArticleDetailPrst(ArticleModel model, ArticleDetailView view) {
        mModel = model;
        mView = view;
        setMvpView(view);
        mView.setPresenter(this);
        // Registered here and unregistered in release(), which the page must call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setArticleId(String articleId) {
        mArticleId = articleId;
    }

    @Override
    public ArticleInfo getArticleInfo() {
        return mModel.getArticleInfo(mArticleId);
    }

    @Override
    public void loadArticleInfo() {
        // On success the same info object feeds both the info block and the comment count. On a
        // null info the view learns whether the cause was a network error, and gets an empty
        // string in place of a null message.
        mModel.loadArticleInfo(mArticleId, new ArticleCallback.SimpleCallback() {
            @Override
            public void onGetArticleInfo(int code, String msg, ArticleInfo info) {
                if (!isActive()) {
                    return;
                }
                if (info != null) {
                    mView.updateArticleInfo(info);
                    mView.updateArticleComment(info);
                } else {
                    mView.loadArticleFail(BaseHttpApi.isNetError(code), msg == null ? "" : msg);
                }
            }
        });
    }

    @Override
    public void collect(final boolean isCollect) {
        // Checked before any request, so without a login the model is never asked to collect.
        if (!MasterManager.getInteractor().isLogin()) {
            // The box goes back to its old state and the user is asked to log in.
            mView.onCollectFail(isCollect, 202, "");
            mView.goLogin();
            return;
        }
        mModel.collectArticle(mArticleId, isCollect, new ArticleCallback.SimpleCallback() {
            @Override
            public void onCollectArticle(boolean collected) {
                if (isActive()) {
                    // The view is given the state the model reports back, not the requested
                    // isCollect.
                    mView.onCollectChanged(collected);
                }
            }

            @Override
            public void onCollectArticleFail(boolean collected, int code, String msg) {
                if (isActive()) {
                    mView.onCollectFail(collected, code, msg == null ? "" : msg);
                }
            }
        });
    }

    @Override
    public void share(String content, boolean isVideo) {
        ArticleInfo info = getArticleInfo();
        // Without loaded info there is nothing to build a share from, so the call does nothing and
        // the view hears nothing.
        if (info == null || !isActive()) {
            return;
        }
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(info.getTitle());
        // The description falls back step by step: non-empty content wins, then the article's own
        // description, then its title. With content "" and a null description, the title is used.
        String description = !TextUtils.isEmpty(content) ? content : info.getDescription();
        shareInfo.setDescription(TextUtils.isEmpty(description) ? info.getTitle() : description);
        shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
        // A null href gives the default news page for this id, for example BASE_SERVER_URL +
        // "/news/index.html#/?id=42" for id "42". Any other href is appended to the server base as
        // it stands.
        shareInfo.setHref(info.getHref() == null
                ? ServerUrlConfig.BASE_SERVER_URL + "/news/index.html#/?id=" + mArticleId
                : ServerUrlConfig.BASE_SERVER_URL + info.getHref());
        shareInfo.setTargedId(mArticleId);
        shareInfo.setSrcName(info.getTitle());
        shareInfo.setSrcType(isVideo ? ShareContract.SHARE_TYPE.ARTICLE_VIDEO : ShareContract.SHARE_TYPE.ARTICLE);
        shareInfo.setTarget(info);
        mView.shareArticle(shareInfo);
    }

    @Override
    public void writeComment() {
        if (!isActive()) {
            return;
        }
        // Activity is checked before login, so an inactive page never opens the login screen.
        if (!MasterManager.getInteractor().isLogin()) {
            mView.goLogin();
            return;
        }
        mView.showCommentDialog(getArticleInfo());
    }

    @Override
    public void addComment(String content, String imgUrl) {
        // Success reaches the view as code 0 with an empty message, and failure as the error code
        // with a null comment.
        BaseCommentsInteractor.getInteractor(mArticleId, SRC_TYPE_ARTICLE).addComment(content, imgUrl, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo commentInfo) {
                if (isActive()) {
                    mView.onAddComment(0, "", commentInfo);
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (isActive()) {
                    mView.onAddComment(errorCode, msg == null ? "" : msg, null);
                }
            }
        });
    }

    @Override
    public void goCommentList() {
        if (isActive()) {
            mView.goCommentList();
        }
    }

    /**
     * Added (1, 2) and deleted (3) comments of this article change the shown count by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommentEvent event) {
        // Events that carry something other than a CommentInfo, or that arrive before an id is
        // set, are skipped before any cast.
        if (!(event.getObj() instanceof CommentInfo) || mArticleId == null) {
            return;
        }
        CommentInfo info = (CommentInfo) event.getObj();
        if (!mArticleId.equals(info.getTargetId())) {
            return;
        }
        ArticleInfo articleInfo = getArticleInfo();
        if (event.getWhat() == CommentEvent.WHAT_ADD || event.getWhat() == CommentEvent.WHAT_REPLY) {
            articleInfo.setCommentNum(articleInfo.getCommentNum() + 1);
        } else if (event.getWhat() == CommentEvent.WHAT_DELETE) {
            // The count never drops below zero: a count of 0 stays 0 after a delete.
            articleInfo.setCommentNum(Math.max(0, articleInfo.getCommentNum() - 1));
        } else {
            return;
        }
        // The stored count changes even when the page is inactive; only the redraw waits on
        // isActive().
        if (isActive()) {
            mView.updateArticleComment(articleInfo);
        }
    }

    @Override
    public void release() {
        // This unregisters from EventBus after the base release, so no later comment event reaches
        // this presenter.
        super.release();
        EventBus.getDefault().unregister(this);
    }
}
