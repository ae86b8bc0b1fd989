/*
 * Lists the hottest comments of one source. It reads the source id and type from the fragment
 * arguments and builds a hot-comment presenter over that source's comment interactor.
 */
package com.dalvetor.project.news.article.view;

import android.os.Bundle;
import android.view.View;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.presenter.ArticleHotCommentListPrst;

/**
 * Hottest comments, the counterpart of EasyNewCommentsFrag.
 */
public class EasyHotCommentsFrag extends EasyCommentsFrag {

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        Bundle bundle = getArguments();
        String id = bundle == null ? "" : bundle.getString("id", "");
        // Without arguments, or without "srcType", the source counts as an article, and a missing
        // id becomes "".
        int type = bundle == null ? InternalLinksTool.SRC_ARTICLE : bundle.getInt("srcType", InternalLinksTool.SRC_ARTICLE);
        new ArticleHotCommentListPrst(this, BaseCommentsInteractor.getInteractor(id, type));
    }
}
