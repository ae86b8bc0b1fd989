/*
 * Implements tip-off operations over TipOffApi. Every method uses mApi, so init must run first.
 * Callback-style methods forward results to the caller's callback, and list and detail results
 * first pass through the common thread onto the UI thread. The Observable methods send their
 * request only when subscribed, and complete through small callback classes that feed the emitter.
 * The hot type list is served from TipOffHelper's list when that list is non-empty.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TipOffApi;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.callback.TipOffCallback;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.entity.TipOffType;
import com.dalvetor.project.model.interactors.TipOffModel;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.news.TipOffHelper;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public class TipOffManager implements TipOffModel {

    /**
     * Null until init assigns it.
     */
    TipOffApi mApi;

    @Override
    public void init() {
        mApi = ApiFactory.getApi(TipOffApi.class);
    }

    @Override
    public void release() {

    }

    @Override
    public void getTipOffList(int type, long csp, int size, final TipOffCallback callback) {
        mApi.getNewTipOffList(type, csp, size, new HttpCallback<List<TipOffInfo>>() {
            @Override
            public void onSuccess(int code, final List<TipOffInfo> list, Object... extras) {
                // Passes through the common thread onto the UI thread, so the callback gets the
                // list on the UI thread with an empty message.
                Dispatcher.runOnCommonThread(() -> Dispatcher.runOnUiThread(() -> callback.onLoadTipOffList(list, code, "")));
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                // Errors skip the thread hop and reach the callback on whatever thread onError
                // runs.
                callback.onLoadTipOffListFail(code, msg);
            }
        });
    }

    @Override
    public void getUserTipOffList(String userId, long csp, final TipOffCallback callback) {
        mApi.getUserTipOffList(userId, csp, new HttpCallback<List<TipOffInfo>>() {
            @Override
            public void onSuccess(int code, final List<TipOffInfo> list, Object... extras) {
                Dispatcher.runOnCommonThread(() -> Dispatcher.runOnUiThread(() -> callback.onLoadTipOffList(list, code, "")));
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                callback.onLoadTipOffListFail(code, msg);
            }
        });
    }

    @Override
    public void deleteMyTipOff(String id, final HandlerCallback callback) {
        mApi.deleteTipOff(id, new HttpCallback() {

            @Override
            public void onSuccess(int code, Object res, Object... extras) {
                // Success is reported as the string form of the response body.
                callback.onHandleSuccess(res.toString());
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                callback.onHandleFail(code, msg);
            }
        });
    }

    @Override
    public void supportTipOff(String id, boolean like, final HandlerCallback callback) {
        mApi.supportTipOff(id, like, new HttpCallback() {

            @Override
            public void onSuccess(int code, Object res, Object... extras) {
                callback.onHandleSuccess(res.toString());
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                callback.onHandleFail(code, msg);
            }
        });
    }

    @Override
    public void reportTipoff(String id, String type, final HandlerCallback callback) {
        mApi.postTipoffReport(id, type, new HttpCallback() {

            @Override
            public void onSuccess(int code, Object res, Object... extras) {
                callback.onHandleSuccess(res.toString());
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                callback.onHandleFail(code, msg);
            }
        });
    }

    @Override
    public void loadTipoffInfo(String id, final TipOffInfoCallback callback) {
        mApi.getTipoffInfo(id, new HttpCallback<TipOffInfo>() {

            @Override
            public void onSuccess(int code, final TipOffInfo info, Object... extras) {
                // The display mode comes from the first extra. If that extra is not an Integer,
                // the cast fails and the mode stays 0; with extras {2}, the mode is 2.
                Dispatcher.runOnCommonThread(() -> {
                    int mode = 0;
                    if (extras != null && extras.length > 0) {
                        try {
                            mode = (Integer) extras[0];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Copied into an effectively final local so the UI-thread lambda can capture
                    // it.
                    int finalMode = mode;
                    Dispatcher.runOnUiThread(() -> callback.onLoadTipoff(info, finalMode));
                });
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                callback.onLoadTipoffFial(code, msg);
            }
        });
    }

    @Override
    public Observable<List<TipOffInfo>> getHotTipOffList(final int csp, final int size) {
        // Observable.create defers the request to subscription time, so each subscriber triggers
        // its own request.
        return Observable.create(e -> {
            mApi.getHotTipOffList(csp, size, new TipOffListCallback(this, e));
        });
    }

    @Override
    public Observable<List<TipOffType>> getHotTipOffTypeList() {
        return Observable.create(e -> {
            List<TipOffType> tipOffTypes = TipOffHelper.INSTANCE.getSTypeList();
            // A non-empty helper list is emitted as copies with no network request.
            if (!tipOffTypes.isEmpty()) {
                e.onNext(TipOffType.copies(tipOffTypes));
                e.onComplete();
                return;
            }
            // On success the callback hands the fetched list to TipOffHelper.init before emitting
            // copies.
            mApi.getHotTipOffTypeList(new TipOffTypeListCallback(this, e));
        });
    }

    @Override
    public Observable<Boolean> publishHotTipOff(final Map<String, String> map) {
        return Observable.create(e -> {
            mApi.publishHotTipOff(map, new PublishTipOffCallback(TipOffManager.this, e));
        });
    }

    @Override
    public Observable<Object> heat(final String tipOffId) {
        return Observable.create(e -> {
            if (MasterManager.getInteractor().isLogin()) {
                MasterManager.getInteractor().getUserId();
            }
            // The request itself is issued from the common thread.
            Dispatcher.runOnCommonThread(() -> {
                mApi.heat(tipOffId, new HeatTipOffCallback(TipOffManager.this, e));
            });
        });
    }
}
