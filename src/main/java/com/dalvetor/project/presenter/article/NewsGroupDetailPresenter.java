/*
 * Declares the actions of a news group's article page: two ids select the article and its group,
 * the load methods fetch them, the getters read them back, and the rest subscribe, comment or
 * share.
 */
package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.presenter.BasePresenter;

/**
 * Article page of a news group: the article, the group (subscribe) and commenting.
 */
public interface NewsGroupDetailPresenter extends BasePresenter {

    void setArticleId(String articleId);

    void setNewsGroupId(String newsGroupId);

    ArticleInfo getArticleInfo();

    NewsGroupInfo getNewsGroupInfo();

    void loadArticleInfo();

    void loadNewsGroupInfo();

    void toggleSubscribeNewsGroup();

    void goCommentList();

    void writeComment();

    void addComment(String content, String attachmentId);

    void share();
}
