/*
 * A paged PrizeInfo list view with three separate routes for receiving a prize, a route for
 * writing an evaluation, and callbacks for the receive result.
 */
package com.dalvetor.project.view.mine;

import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.presenter.user.MyPrizesPresenter;
import com.dalvetor.project.view.ListView;

/**
 * The user's prizes list, with the ways to receive a prize.
 */
public interface PrizesView extends ListView<PrizeInfo, MyPrizesPresenter> {

    void goReceivePrize(PrizeInfo data);

    void goPostReceivePrize(PrizeInfo data);

    void goSpecificReceivePrize(PrizeInfo data);

    /**
     * Carries the list position along with the prize, so the evaluated row can be found
     * afterwards.
     */
    void goWriteEvaluate(PrizeInfo data, int position);

    void onReceivePrizeSuccess(String message);

    void onReceivePrizeFail(int status, String message);

    void onShowRaiseInfo(String message);
}
