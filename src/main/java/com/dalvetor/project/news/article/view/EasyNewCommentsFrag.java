/*
 * Gives EasyCommentsFrag an ArticleNewCommentListPrst for the comments of the item named by the
 * "id" and "srcType" arguments.
 */
package com.dalvetor.project.news.article.view;

import android.os.Bundle;
import android.view.View;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.interactors.impl.BaseCommentsInteractor;
import com.dalvetor.project.presenter.ArticleNewCommentListPrst;

public class EasyNewCommentsFrag extends EasyCommentsFrag {

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Arguments must be present, since getArguments() is used without a null check.
        Bundle bundle = getArguments();
        String id = bundle.getString("id");
        int type = bundle.getInt("srcType", InternalLinksTool.SRC_ARTICLE);
        //创建Presenter
        new ArticleNewCommentListPrst(this,
                BaseCommentsInteractor.getInteractor(id, type));
    }
}
