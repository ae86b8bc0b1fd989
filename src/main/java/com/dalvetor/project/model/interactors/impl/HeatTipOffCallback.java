/*
 * Adapts the HTTP callback of the heat request to an RxJava emitter. Success emits the raw result
 * and completes, and failure emits an ApiException built from the server message and code.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.http.ApiException;

import io.reactivex.ObservableEmitter;

class HeatTipOffCallback extends HttpCallback {

    final TipOffManager manager;
    final ObservableEmitter emitter;

    HeatTipOffCallback(TipOffManager tipOffManager, ObservableEmitter emitter) {
        manager = tipOffManager;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(int code, Object result, Object... extras) {
        emitter.onNext(result);
        emitter.onComplete();
    }

    @Override
    public void onError(int code, String msg, Object... extras) {
        emitter.onError(new ApiException(msg, code));
    }
}
