/*
 * Fills a comment list from the model's hot-comment pages. refresh() asks for the first page and
 * loadMore() for the next. Each answer goes to the BaseCommentsPrst handlers: on success the list
 * with an empty message, on failure null with the error text.
 */
package com.dalvetor.project.presenter;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.presenter.article.BaseCommentsPrst;
import com.dalvetor.project.view.article.CommentsView;

import java.util.List;

/**
 * Comment list of one source showing the hottest comments first.
 */
public class ArticleHotCommentListPrst extends BaseCommentsPrst {

    public ArticleHotCommentListPrst(CommentsView view, CommentModel model) {
        super(view, model);
        view.setPresenter(this);
    }

    @Override
    public void refresh() {
        mModel.loadFirstHotComments(new CommentModel.CommentsCallback() {
            @Override
            public void onLoadComments(List<CommentInfo> comments) {
                onRefreshData(comments, "");
            }

            @Override
            public void onError(int code, String message) {
                // An error reaches the same handler as a success, told apart only by the null list
                // and the message; the error code is dropped.
                onRefreshData(null, message);
            }
        });
    }

    @Override
    public void loadMore() {
        mModel.loadNextHotComments(new CommentModel.CommentsCallback() {
            @Override
            public void onLoadComments(List<CommentInfo> comments) {
                onLoadMoreData(comments, "");
            }

            @Override
            public void onError(int code, String message) {
                // A failed next page is reported the same way, through onLoadMoreData with a null
                // list.
                onLoadMoreData(null, message);
            }
        });
    }
}
