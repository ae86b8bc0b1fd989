/*
 * Prize, exchange, evaluation, coin-ranking and shake requests. Each method adds its keys to a
 * fresh getBaseBaseParams map and sends it with apiGet, or with authPost for evaluate, receive,
 * exchange and shake, parsing replies through ApiResults. getShakeRes is the one stateful call:
 * its wrapping callback replaces the static sShakeRes list before forwarding the result.
 * getLocalShakeRes hands out copies of that list, so callers see an empty list until a getShakeRes
 * reports success.
 */
package com.dalvetor.project.model.api.impl;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.PrizeApi;
import com.dalvetor.project.model.domain.RankInfo;
import com.dalvetor.project.model.domain.exchange.PrizeInfo;
import com.dalvetor.project.model.domain.home.ShakeAdInfo;
import com.dalvetor.project.model.domain.home.ShakeResultInfo;
import com.dalvetor.project.model.domain.profile.ProfileScoreInfo;
import com.dalvetor.project.model.entity.ExchangeIndexBean;
import com.dalvetor.project.model.entity.PrizePrevueInfo;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Prizes, exchange, coin ranking and shake. Lists are read from result.array.
 */
public class PrizeApiImpl extends BaseHttpApi implements PrizeApi {

    /**
     * Sent as pageSize only by loadPlayingPrizes.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Shared list types, captured once because Gson needs a TypeToken subclass to keep the element
     * type.
     */
    private static final Type PRIZE_LIST = new TypeToken<List<PrizeInfo>>() {}.getType();
    private static final Type SHAKE_AD_LIST = new TypeToken<List<ShakeAdInfo>>() {}.getType();

    /** Shake resources from the last successful getShakeRes. */
    private static final List<ShakeAdInfo> sShakeRes = new ArrayList<>();

    @Override
    public String getBaseUrl() {
        return ServerUrlConfig.SERVER_URL;
    }

    @Override
    public void loadExchangeIndexDataNew(HttpCallback<ExchangeIndexBean> callback) {
        apiGet(API_PREREW_PRIZES, API_PREREW_PRIZES, getBaseBaseParams(),
                ApiResults.object(null, ExchangeIndexBean.class, callback));
    }

    @Override
    public void loadExchangeIndexData(HttpCallback<List<PrizePrevueInfo>> callback) {
        // Same path as loadExchangeIndexDataNew, but the reply is parsed as a PrizePrevueInfo list
        // and the second apiGet argument gets a "/list" suffix, keeping it distinct from the
        // object call.
        apiGet(API_PREREW_PRIZES, API_PREREW_PRIZES + "/list", getBaseBaseParams(),
                ApiResults.list(null, new TypeToken<List<PrizePrevueInfo>>() {}.getType(), callback));
    }

    @Override
    public void loadPlayingPrizes(int page, HttpCallback<List<PrizeInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        apiGet(API_PLAYING_PRIZES, API_PLAYING_PRIZES, params, ApiResults.list(null, PRIZE_LIST, callback));
    }

    @Override
    public void addEvaluate(String userId, String prizeId, String username, int termId, String title, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("prizeId", prizeId);
        params.put("termId", String.valueOf(termId));
        // termId goes out as a decimal string, and a null title becomes "".
        params.put("title", title != null ? title : "");
        authPost(API_ADD_PRIZE_EVALUATE, API_ADD_PRIZE_EVALUATE, params, ApiResults.message(callback));
    }

    @Override
    public void addEvaluate(String userId, String prizeId, String username, int termId, List<String> tags, HttpCallback callback) {
        // Tags are joined with commas into the title field: ["fast","new"] becomes "fast,new", and
        // a null or empty list becomes "".
        addEvaluate(userId, prizeId, username, termId, tags == null ? "" : TextUtils.join(",", tags), callback);
    }

    @Override
    public void getEvaluateGrades(HttpCallback<ProfileScoreInfo> callback) {
        apiGet(API_GET_EVALUATE_GRADE, API_GET_EVALUATE_GRADE, getBaseBaseParams(),
                ApiResults.object(null, ProfileScoreInfo.class, callback));
    }

    @Override
    public void getRaisedInfo(String prizeId, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("prizeId", prizeId);
        apiGet(API_RAISED_INFO, API_RAISED_INFO, params, ApiResults.raw(callback));
    }

    @Override
    public void loadMyPrizes(int userId, int status, HttpCallback<List<PrizeInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        // Filters by status alone, sent as a decimal string; there is no paging.
        params.put("status", String.valueOf(status));
        apiGet(API_MY_PRIZES, API_MY_PRIZES, params, ApiResults.list(null, PRIZE_LIST, callback));
    }

    @Override
    public void receivePrize(String prizeId, String address, String address1, String address2, int zip, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("prizeId", prizeId);
        // Null address parts become empty strings, and zip goes out as its decimal form, so 1010
        // is sent as "1010".
        params.put("address", address != null ? address : "");
        params.put("address1", address1 != null ? address1 : "");
        params.put("address2", address2 != null ? address2 : "");
        params.put("zip", String.valueOf(zip));
        authPost(API_RECEIVE_PRIZE, API_RECEIVE_PRIZE, params, ApiResults.message(callback));
    }

    /**
     * The argument is the prize id (WebViewFragment passes the page's "pid").
     */
    @Override
    public void exchangePrize(String prizeId, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("prizeId", prizeId);
        // Exchange goes through authPost and passes the reply to ApiResults.raw.
        authPost(API_CONVERT_PRIZE, API_CONVERT_PRIZE, params, ApiResults.raw(callback));
    }

    @Override
    public void getPlayingPrizeNoSupply(int userId, HttpCallback<List<PrizeInfo>> callback) {
        // Supply flag "0"; the with-supply variant below sends "1".
        loadPlaying("0", callback);
    }

    @Override
    public void getPlayingPrizeWithSupply(int userId, HttpCallback<List<PrizeInfo>> callback) {
        loadPlaying("1", callback);
    }

    /**
     * Sends supply as a flag and appends it to the second apiGet argument, giving
     * API_PLAYING_PRIZES + "/supply0" or "/supply1", so neither variant shares that value with
     * loadPlayingPrizes on the same path. No page parameters are sent.
     */
    private void loadPlaying(String supply, HttpCallback<List<PrizeInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("supply", supply);
        apiGet(API_PLAYING_PRIZES, API_PLAYING_PRIZES + "/supply" + supply, params,
                ApiResults.list(null, PRIZE_LIST, callback));
    }

    @Override
    public void getResult(String prizeId, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("prizeId", prizeId);
        apiGet(API_PRIZE_GETRESULT, API_PRIZE_GETRESULT, params, ApiResults.raw(callback));
    }

    @Override
    public void getCoinRankList(HttpCallback<List<RankInfo>> callback) {
        apiGet(API_USER_COIN_TOP_50, API_USER_COIN_TOP_50, getBaseBaseParams(),
                ApiResults.list(null, new TypeToken<List<RankInfo>>() {}.getType(), callback));
    }

    @Override
    public void getPlayShake(HttpCallback<ShakeResultInfo> callback) {
        // Shaking goes through authPost and maps the whole result onto ShakeResultInfo.
        authPost(API_PLAY_SHAKE, API_PLAY_SHAKE, getBaseBaseParams(),
                ApiResults.object(null, ShakeResultInfo.class, callback));
    }

    @Override
    public void getShakeRes(final HttpCallback<List<ShakeAdInfo>> callback) {
        // The caller's callback is wrapped so that the parsed list is stored before the caller
        // sees it.
        apiGet(API_GET_SHAKERES, API_GET_SHAKERES, getBaseBaseParams(),
                ApiResults.list(null, SHAKE_AD_LIST, new HttpCallback<List<ShakeAdInfo>>() {
                    @Override
                    public void onSuccess(int code, List<ShakeAdInfo> data, Object... headers) {
                        // The list is cleared and refilled under its own lock, so a concurrent
                        // getLocalShakeRes copy sees either the old set or the new one, never a
                        // half-filled list.
                        synchronized (sShakeRes) {
                            sShakeRes.clear();
                            sShakeRes.addAll(data);
                        }
                        if (callback != null) {
                            // Called only after the cache has been replaced, with the same list
                            // and extras.
                            callback.onSuccess(code, data, headers);
                        }
                    }

                    @Override
                    public void onError(int code, String msg, Object... headers) {
                        // Errors leave the cached list untouched and are forwarded as they are.
                        if (callback != null) {
                            callback.onError(code, msg, headers);
                        }
                    }
                }));
    }

    @Override
    public void getShakeAD(HttpCallback<List<ShakeAdInfo>> callback) {
        // Uses the same list type as getShakeRes, but the result is not stored in sShakeRes.
        apiGet(API_GET_SHAKE_AD, API_GET_SHAKE_AD, getBaseBaseParams(), ApiResults.list(null, SHAKE_AD_LIST, callback));
    }

    @Override
    public List<ShakeAdInfo> getLocalShakeRes() {
        // Copies under the same lock, so callers can iterate or modify the returned list without
        // affecting the cache.
        synchronized (sShakeRes) {
            return new ArrayList<>(sShakeRes);
        }
    }
}
