/*
 * Adapts the HTTP callback of the hot tip-off list request to an RxJava emitter. Success passes
 * through the common thread and then onto the UI thread before emitting the list and completing.
 * Failure emits an ApiException right away, on whatever thread onError runs.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.http.ApiException;
import com.dalvetor.project.model.thread.Dispatcher;

import io.reactivex.ObservableEmitter;

import java.util.List;

class TipOffListCallback extends HttpCallback<List<TipOffInfo>> {

    final TipOffManager manager;
    final ObservableEmitter emitter;

    TipOffListCallback(TipOffManager tipOffManager, ObservableEmitter emitter) {
        manager = tipOffManager;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(int code, List<TipOffInfo> result, Object... extras) {
        // The double hop means subscribers receive the list on the UI thread, after work already
        // queued on the common thread.
        Dispatcher.runOnCommonThread(() -> Dispatcher.runOnUiThread(() -> {
            emitter.onNext(result);
            emitter.onComplete();
        }));
    }

    @Override
    public void onError(int code, String msg, Object... extras) {
        emitter.onError(new ApiException(msg, code));
    }
}
