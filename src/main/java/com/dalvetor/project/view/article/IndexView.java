/*
 * Declares what an IndexPresenter can set on the home index screen: the home and promoted
 * IndexItem lists, the paged concern list with its last-page flag, the header's alpha and
 * visibility, the coin count and the push-message count, plus navigation to sign-in and the
 * revealed screen.
 */
package com.dalvetor.project.view.article;

import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.presenter.article.IndexPresenter;
import com.dalvetor.project.view.BaseView;

import java.util.List;

/**
 * The (older) home index page.
 */
public interface IndexView extends BaseView<IndexPresenter> {

    void checkNetError();

    void goRevealed();

    void goSignIn();

    void onLoadConcernData(int code, String msg);

    void onLoadHomeData(List<IndexItem> items, String msg);

    void setHeaderAlpha(float alpha);

    void setHeaderVisible(boolean visible);

    void updateCoin(int coin);

    void updateConcernList(List<IndexItem> items, boolean isLastPage);

    void updatePromote(List<IndexItem> items);

    void updatePushMsg(int count);
}
