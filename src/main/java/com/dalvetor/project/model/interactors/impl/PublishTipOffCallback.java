/*
 * Adapts the HTTP callback of the tip-off publish request to an RxJava emitter. Success emits the
 * Boolean result and completes, and failure emits an ApiException built from the server message
 * and code.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.http.ApiException;

import io.reactivex.ObservableEmitter;

class PublishTipOffCallback extends HttpCallback<Boolean> {

    final TipOffManager manager;
    final ObservableEmitter emitter;

    PublishTipOffCallback(TipOffManager manager, ObservableEmitter emitter) {
        this.manager = manager;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(int code, Boolean result, Object... extras) {
        emitter.onNext(result);
        emitter.onComplete();
    }

    @Override
    public void onError(int code, String msg, Object... extras) {
        emitter.onError(new ApiException(msg, code));
    }
}
