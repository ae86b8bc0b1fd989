package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.domain.home.CommentInfo;

import java.util.List;

/**
 * Comments of one source (article, photo, tip-off, prize): hot list by page, newest list by
 * time cursor, and add / reply / like / delete.
 */
public interface CommentModel extends BaseModel {

    String getScrId();

    Object getScrObj();

    void setSrcId(String srcId);

    void addComment(String content, String imgvalues, AddCallback callback);

    void replyComment(CommentInfo commentInfo, String content, AddCallback callback);

    void likeComment(CommentInfo commentInfo, LikeCallback callback);

    void deleteComment(CommentInfo commentInfo, DeleteCallback callback);

    void loadFirstNewComments(CommentsCallback callback);

    void loadNextNewComments(CommentsCallback callback);

    void loadFirstHotComments(CommentsCallback callback);

    void loadNextHotComments(CommentsCallback callback);

    /** One page (1-based) of hot comments. */
    void getHotComments(int page, CommentsCallback callback);

    /** Newest comments older than lastTime (0 = from the newest). */
    void getNewComments(long lastTime, CommentsCallback callback);

    interface AddCallback {
        void onSuccess(CommentInfo info);

        void onError(int code, String msg);
    }

    interface CommentsCallback {
        void onLoadComments(List<CommentInfo> comments);

        void onError(int code, String msg);
    }

    interface LikeCallback {
        void onSuccess(CommentInfo info, boolean liked);

        void onError(int code, String msg);
    }

    interface DeleteCallback {
        void onSuccess(CommentInfo info);

        void onError(int code, String msg);
    }
}
