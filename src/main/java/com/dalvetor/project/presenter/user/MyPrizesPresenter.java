package com.dalvetor.project.presenter.user;

import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.presenter.BasePresenter;

/**
 * The user's prizes of one status, paged, and the ways to receive them.
 */
public interface MyPrizesPresenter extends BasePresenter {

    void refresh();

    void loadMore();

    /**
     * Starts receiving: the view is sent to the form that the prize's receive type needs.
     */
    void receivePrize(PrizeInfo prize, int position);

    /**
     * Receives the prize chosen last, with no form.
     */
    void receivePrize();

    void receivePostPrize(String name, String phone, String address);

    void receiveSpecificPrize(String code);

    void getRaisePriseResult(PrizeInfo prize);

    void writeEvaluate(PrizeInfo prize, int position);
}
