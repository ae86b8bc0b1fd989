/*
 * Declares what an ArticleDetailPresenter can drive on a text or video article screen: the loaded
 * ArticleInfo or a load failure, the page URL, comment refreshes, collect results, sharing and
 * navigation to login or the comment list. getVideoDuration runs the other way, letting the
 * presenter read playback progress from the screen.
 */
package com.dalvetor.project.view.article;

import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.presenter.article.ArticleDetailPresenter;
import com.dalvetor.project.view.BaseView;

/**
 * The article (text or video) detail screen.
 */
public interface ArticleDetailView extends BaseView<ArticleDetailPresenter> {

    void updateArticleInfo(ArticleInfo info);

    /**
     * netError tells a network failure apart from other failures, and msg carries the text that
     * goes with it.
     */
    void loadArticleFail(boolean netError, String msg);

    void loadArticleUrl(String url);

    void updateArticleComment(ArticleInfo info);

    void updateArticleCommentList();

    void goCommentList();

    void shareArticle(ShareInfo shareInfo);

    void showCommentDialog(ArticleInfo info);

    void goLogin();

    void onCollectChanged(boolean isCollect);

    /**
     * Gets the collect state that was attempted, together with the failure's code and message.
     */
    void onCollectFail(boolean isCollect, int errorCode, String msg);

    void onAddComment(int errorCode, String msg, CommentInfo info);

    /**
     * Seconds of video played so far (0 for a text article).
     */
    int getVideoDuration();
}
