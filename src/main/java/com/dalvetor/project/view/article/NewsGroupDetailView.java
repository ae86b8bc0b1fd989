/*
 * Declares what a NewsGroupDetailPresenter can drive on a news-group screen: the loaded
 * NewsGroupInfo or a load failure, the page URL, comment refreshes and adding a comment, sharing,
 * and navigation to login or the comment list.
 */
package com.dalvetor.project.view.article;

import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.presenter.article.NewsGroupDetailPresenter;
import com.dalvetor.project.view.BaseView;

/**
 * The news-group (collection of articles) detail screen.
 */
public interface NewsGroupDetailView extends BaseView<NewsGroupDetailPresenter> {

    /**
     * netError separates a network failure from other failures, and msg is the text shown with it.
     */
    void loadNewsGroupFail(boolean netError, String msg);

    void loadArticleUrl(String url);

    void updateArticleComment(ArticleInfo info);

    void updateArticleCommentList();

    void goCommentList();

    void shareArticle(ShareInfo shareInfo);

    void showCommentDialog(ArticleInfo info);

    void goLogin();

    void onAddComment(int code, String msg, CommentInfo comment);

    void updateNewsGroupInfo(NewsGroupInfo info);
}
