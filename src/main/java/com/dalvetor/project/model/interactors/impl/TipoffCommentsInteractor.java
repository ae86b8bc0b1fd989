/*
 * Loads the hot and new comment lists of one tip-off through CommentApi, keyed by the id given to
 * the constructor. Both loads pass their answer to the caller's CommentsCallback through one
 * shared HttpCallback adapter.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommentApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.home.CommentInfo;

import java.util.List;

/**
 * Comments of a tip-off (source type 6).
 */
public class TipoffCommentsInteractor extends BaseCommentsInteractor {

    public TipoffCommentsInteractor(String srcId) {
        super(srcId);
        // Set after super(srcId), so this value replaces whatever source type the base constructor
        // leaves in srcType.
        this.srcType = InternalLinksTool.SRC_TIP_OFF;
    }

    @Override
    public void getHotComments(int page, CommentsCallback callback) {
        ApiFactory.getApi(CommentApi.class).getTipOffHotComments(mSrcId, page, listCallback(callback));
    }

    @Override
    public void getNewComments(long lastTime, CommentsCallback callback) {
        ApiFactory.getApi(CommentApi.class).getTipOffNewComments(mSrcId, lastTime, listCallback(callback));
    }

    /**
     * Turns a list answer into a CommentsCallback call. A null callback makes both branches do
     * nothing.
     */
    static HttpCallback<List<CommentInfo>> listCallback(final CommentsCallback callback) {
        return new HttpCallback<List<CommentInfo>>() {
            @Override
            public void onSuccess(int code, List<CommentInfo> data, Object... headers) {
                if (callback != null) {
                    // A null list from the server reaches the callback as a new empty list, so
                    // callers can iterate the result without a null check.
                    callback.onLoadComments(data == null ? new java.util.ArrayList<CommentInfo>() : data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        };
    }
}
