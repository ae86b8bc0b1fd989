package com.dalvetor.project.presenter.article;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.presenter.BasePresenter;

import java.util.List;

/**
 * Presenter of a comment list: paging plus the actions on one comment row.
 */
public interface CommentsPresenter extends BasePresenter {

    void refresh();

    void loadMore();

    void onClickLike(int position, CommentInfo info);

    void onClickComment(int position, CommentInfo info);

    void onClickImage(int position, List<String> images);

    void deleteComment(int position, CommentInfo info);
}
