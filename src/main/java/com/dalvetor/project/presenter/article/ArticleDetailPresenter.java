package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.presenter.BasePresenter;

/**
 * Article detail page: the article, collecting, sharing and commenting.
 */
public interface ArticleDetailPresenter extends BasePresenter {

    void setArticleId(String articleId);

    /**
     * The loaded article; before loading, a stub with only the id.
     */
    ArticleInfo getArticleInfo();

    void loadArticleInfo();

    void collect(boolean isCollect);

    void share(String content, boolean isVideo);

    void writeComment();

    void addComment(String content, String imgUrl);

    void goCommentList();
}
