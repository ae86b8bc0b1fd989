/*
 * Sends prize requests to PrizeApi. Exchanging a prize reduces the result to one message string
 * for a HandlerCallback. Loading the user's prizes passes the caller's HttpCallback straight to
 * the API. init and release do nothing.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.interactors.PrizeInteractor;

import java.util.List;

/**
 * Prize requests through PrizeApi.
 */
public class PrizeManager implements PrizeInteractor {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void exchangePrize(String prizeId, final HandlerCallback callback) {
        // A raw HttpCallback is used, so the body arrives as a plain Object.
        ApiFactory.getApi(PrizeApi.class).exchangePrize(prizeId, new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... headers) {
                if (callback != null) {
                    // The first header takes priority over the body, and an empty string is the
                    // last resort. For example, headers ["done"] give "done"; no headers and a
                    // body of 5 give "5"; no headers and a null body give "".
                    String msg = headers != null && headers.length > 0 && headers[0] != null
                            ? headers[0].toString() : (data == null ? "" : data.toString());
                    callback.onHandleSuccess(msg);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onHandleFail(code, msg);
                }
            }
        });
    }

    @Override
    public void loadMyPrizes(int status, HttpCallback<List<PrizeInfo>> callback) {
        // Stays 0 when reading or parsing the id throws, for example with an empty or non-numeric
        // id, and the request is still sent with 0.
        int userId = 0;
        try {
            userId = Integer.parseInt(MasterManager.getInteractor().getUserId());
        } catch (Exception ignored) {
        }
        // The caller's callback is used unchanged, so it gets the raw list and raw errors.
        ApiFactory.getApi(PrizeApi.class).loadMyPrizes(userId, status, callback);
    }
}
