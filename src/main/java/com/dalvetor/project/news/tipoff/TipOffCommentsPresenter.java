/*
 * Drives the tip-off comment list on top of BaseCommentsPrst. setTipOffInfo records the tip-off id
 * and loads its comment count; refresh and loadMore page comments through the CommentModel, and
 * add and reply post through the same model. Results go to two views: the base class's
 * CommentsView for list changes, and the contract view for the count and the add and reply
 * outcomes. UI callbacks from adding, replying and count loading are dropped once isActive() is
 * false, while paging results pass straight to the base class handlers.
 */
package com.dalvetor.project.news.tipoff;

import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.interactors.CommentModel;
import com.dalvetor.project.model.interactors.TipOffModel;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.presenter.article.BaseCommentsPrst;
import com.dalvetor.project.view.article.CommentsView;

import java.util.List;

public class TipOffCommentsPresenter extends BaseCommentsPrst implements TipOffCommentsContract.Presenter {

    private String mId;
    private String mTid;
    private TipOffCommentsContract.View mCommentView;


    public TipOffCommentsPresenter(CommentsView view, CommentModel model, TipOffCommentsContract.View commentsView) {
        super(view, model);
        // The presenter registers itself on the list view as part of construction.
        view.setPresenter(this);
        this.mCommentView = commentsView;
    }

    @Override
    public void loadTipOffInfo() {
        // Only commentAmount is used from the result; on failure nothing happens and the shown
        // count keeps its old value.
        ModelFactory.getModel(TipOffModel.class).loadTipoffInfo(mId, new TipOffModel.TipOffInfoCallback() {
            @Override
            public void onLoadTipoff(TipOffInfo tipoffInfo, int commentAmount) {
                if (isActive()) {
                    mCommentView.showCommentCount(commentAmount);
                }
            }

            @Override
            public void onLoadTipoffFial(int errorCode, String errorMsg) {

            }
        });

    }

    @Override
    public void addComment(String content, String requestId) {
        // On success onAddComment reloads the first page, then the new comment is appended and the
        // view is told with code 0 and an empty message; on error the view gets the server code
        // and message with a null comment.
        mModel.addComment(content, requestId, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo newComment) {
                if (isActive()) {
                    onAddComment(newComment);
                    mCommentView.addItemData(newComment);
                    mCommentView.onAddComment(0, "", newComment);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mCommentView.onAddComment(code, message, null);
                }
            }
        });
    }

    @Override
    public void replyComment(CommentInfo replyInfo, String content) {
        // A successful reply is appended and reported but, unlike a new comment, does not trigger
        // a refresh.
        mModel.replyComment(replyInfo, content, new CommentModel.AddCallback() {
            @Override
            public void onSuccess(CommentInfo info) {
                if (isActive()) {
                    mCommentView.addItemData(info);
                    mCommentView.onReplyComment(0, "", info);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    mCommentView.onReplyComment(code, message, null);
                }
            }
        });
    }

    @Override
    public void setSrcId(String id) {
        mTid = id;
    }

    @Override
    public void onAddComment(CommentInfo newComment) {
        refresh();
    }

    @Override
    protected void onLikeSuccess(CommentInfo commentInfo) {
        // Matches by id and copies the praise count and praised flag onto the list's own object,
        // updating every row whose id matches; each listed comment needs a non-null id.
        for (int i = 0; i < mList.size(); i++) {
            CommentInfo comment = mList.get(i);
            if (comment.getId().equals(commentInfo.getId())) {
                comment.setPraise(commentInfo.getPraise());
                comment.setPraised(commentInfo.isPraised());
                mCommentsView.updateItemData(i, comment);
            }
        }
    }

    @Override
    public void loadMore() {
        // Success passes the page with an empty message; an error passes a null list with the
        // server message.
        mModel.loadNextNewComments(new CommentModel.CommentsCallback() {
            @Override
            public void onLoadComments(List<CommentInfo> comments) {
                onLoadMoreData(comments, "");
            }

            @Override
            public void onError(int code, String message) {
                onLoadMoreData(null, message);
            }
        });
    }

    @Override
    public void refresh() {
        // Same contract as loadMore, but for the first page through onRefreshData.
        mModel.loadFirstNewComments(new CommentModel.CommentsCallback() {
            @Override
            public void onLoadComments(List<CommentInfo> comments) {
                onRefreshData(comments, "");
            }

            @Override
            public void onError(int code, String message) {
                onRefreshData(null, message);
            }
        });
    }

    @Override
    public void setTipOffInfo(TipOffInfo tipoffInfo) {
        // The id is set first because loadTipOffInfo reads mId.
        mId = tipoffInfo.getId();
        setSrcId(mId);
        loadTipOffInfo();
    }
}
