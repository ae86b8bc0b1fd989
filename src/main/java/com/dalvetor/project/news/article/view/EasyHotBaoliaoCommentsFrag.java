/*
 * Sets up the EasyCommentsBaoliaoFrag list with an ArticleHotCommentListPrst, whose interactor is
 * built from the fragment's "id" and "srcType" arguments.
 */
package com.dalvetor.project.news.article.view;

import android.os.Bundle;
import android.view.View;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.presenter.ArticleHotCommentListPrst;

public class EasyHotBaoliaoCommentsFrag extends EasyCommentsBaoliaoFrag {

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The fragment must be created with an arguments bundle, and srcType falls back to
        // SRC_ARTICLE when it is absent.
        Bundle bundle = getArguments();
        String id = bundle.getString("id");
        int type = bundle.getInt("srcType", InternalLinksTool.SRC_ARTICLE);
        //创建Presenter
        new ArticleHotCommentListPrst(this,
                BaseCommentsInteractor.getInteractor(id, type));
    }
}
