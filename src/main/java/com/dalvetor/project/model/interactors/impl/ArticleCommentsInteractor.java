/*
 * Comment source bound to one article id. Hot comments are fetched by page and new comments by a
 * time cursor through CommentApi, and both lists reach the CommentsCallback through the shared
 * adapter listCallback. Source type defaults to the article constant but can be overridden.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommentApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.manager.ModelFactory;

import java.util.List;

/**
 * Comments of an article (source type 2 unless given, e.g. 7 for interactions).
 */
public class ArticleCommentsInteractor extends BaseCommentsInteractor {

    public ArticleCommentsInteractor(String srcId) {
        this(srcId, InternalLinksTool.SRC_ARTICLE);
    }

    /**
     * The base constructor stores the id first; srcType is the inherited field and is overwritten
     * afterwards.
     */
    public ArticleCommentsInteractor(String srcId, int srcType) {
        super(srcId);
        this.srcType = srcType;
    }

    /** The article as loaded for its page; its iscomUpload offers the photo button. */
    @Override
    public Object getScrObj() {
        // Asks ArticleModel for the article cached under the same id; nothing is fetched here.
        return ModelFactory.getModel(ArticleModel.class).getArticleInfo(mSrcId);
    }

    @Override
    public void getHotComments(int page, CommentsCallback callback) {
        ApiFactory.getApi(CommentApi.class).getHotCommentList(mSrcId, page, listCallback(callback));
    }

    @Override
    public void getNewComments(long lastTime, CommentsCallback callback) {
        ApiFactory.getApi(CommentApi.class).getNewCommentList(mSrcId, lastTime, listCallback(callback));
    }

    /**
     * Adapts an HttpCallback to CommentsCallback: a null list becomes a new empty ArrayList so
     * receivers need no null check, and a null callback makes both paths do nothing.
     */
    static HttpCallback<List<CommentInfo>> listCallback(final CommentsCallback callback) {
        return new HttpCallback<List<CommentInfo>>() {
            @Override
            public void onSuccess(int code, List<CommentInfo> data, Object... headers) {
                if (callback != null) {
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
