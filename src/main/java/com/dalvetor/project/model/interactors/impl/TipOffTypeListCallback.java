/*
 * Adapts the HTTP callback of the hot tip-off type list to an RxJava emitter. On success it hands
 * the list to TipOffHelper.init, then emits copies made by TipOffType.copies and completes.
 * Failure emits an ApiException built from the server message and code.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.entity.TipOffType;
import com.dalvetor.project.model.http.ApiException;
import com.dalvetor.project.news.TipOffHelper;

import io.reactivex.ObservableEmitter;

import java.util.List;

class TipOffTypeListCallback extends HttpCallback<List<TipOffType>> {

    final TipOffManager manager;
    final ObservableEmitter emitter;

    TipOffTypeListCallback(TipOffManager tipOffManager, ObservableEmitter emitter) {
        manager = tipOffManager;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(int code, List<TipOffType> result, Object... extras) {
        // Runs before emitting, so the helper already holds the list by the time subscribers
        // receive it.
        TipOffHelper.init(result);
        emitter.onNext(TipOffType.copies(result));
        emitter.onComplete();
    }

    @Override
    public void onError(int code, String msg, Object... extras) {
        emitter.onError(new ApiException(msg, code));
    }
}
