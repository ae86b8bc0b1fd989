/*
 * Contract for prize actions: exchanging one prize by id, and listing the user's prizes filtered
 * by an int status, each answered through a callback.
 */
package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;

import java.util.List;

/**
 * Prizes: exchange a prize and list the user's prizes.
 */
public interface PrizeInteractor extends BaseModel {

    void exchangePrize(String prizeId, HandlerCallback callback);

    void loadMyPrizes(int status, HttpCallback<List<PrizeInfo>> callback);
}
