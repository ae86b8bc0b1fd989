/*
 * Wraps each news-group request to NewsGroupApi in an RxJava Observable that emits one value and
 * completes, or fails with an ApiException. The request is sent inside Observable.create, so it
 * goes out once per subscription, and the user id is read at that moment. The emit helper turns
 * the API's success or error callback into calls on the subscriber's emitter. No state is kept
 * between calls, and init and release do nothing.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.NewsGroupApi;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.model.http.ApiException;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.NewsGroupModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * News-group requests through NewsGroupApi as Observables (answers arrive on the main thread).
 */
public class NewsGroupManager implements NewsGroupModel {

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    /**
     * Logged-out users are sent as an empty string rather than null. Because this runs at
     * subscription time, logging in after the Observable is built but before it is subscribed
     * changes the id that is sent.
     */
    private static String userId() {
        MasterInteractor master = MasterManager.getInteractor();
        return master.isLogin() ? master.getUserId() : "";
    }

    /**
     * A null body is replaced by the fallback; only when both are null does the stream fail with
     * "empty result" and the response code. For example, a null list for
     * getSubscribedNewsGroupList arrives as an empty ArrayList, while a null body for
     * getNewsGroupInfo becomes an error.
     */
    private static <T> HttpCallback<T> emit(final ObservableEmitter<T> emitter, final T fallback) {
        return new HttpCallback<T>() {
            @Override
            public void onSuccess(int code, T data, Object... headers) {
                // Once the subscriber has disposed, a late response is dropped instead of being
                // pushed into the emitter.
                if (emitter.isDisposed()) {
                    return;
                }
                T value = data != null ? data : fallback;
                if (value != null) {
                    emitter.onNext(value);
                    emitter.onComplete();
                } else {
                    emitter.onError(new ApiException("empty result", code));
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new ApiException(msg, code));
                }
            }
        };
    }

    @Override
    public Observable<NewsGroupInfo> getNewsGroupInfo(final String newsGroupId) {
        // The fallback is null here, so a success with no info fails the stream rather than
        // emitting nothing.
        return Observable.create(emitter -> ApiFactory.getApi(NewsGroupApi.class)
                .getNewsGroupInfo(userId(), newsGroupId, emit(emitter, null)));
    }

    @Override
    public Observable<List<NewsGroupInfo>> getSubscribedNewsGroupList(final int page) {
        // The empty-list fallback lets a page with no body read as "no more groups" instead of as
        // an error.
        return Observable.create(emitter -> ApiFactory.getApi(NewsGroupApi.class)
                .getSubscribedNewsGroupList(userId(), page, emit(emitter, new ArrayList<NewsGroupInfo>())));
    }

    @Override
    public Observable<JSONObject> getSpecialFollowList(final int page) {
        return Observable.create(emitter -> ApiFactory.getApi(NewsGroupApi.class)
                .getSpecialFollowList(userId(), page, emit(emitter, new JSONObject())));
    }

    @Override
    public Observable<JSONObject> getSubscribedClubList(final int page) {
        return Observable.create(emitter -> ApiFactory.getApi(NewsGroupApi.class)
                .getSubscribedClubList(userId(), page, emit(emitter, new JSONObject())));
    }

    @Override
    public Observable<Object> subscribe(final String newsGroupId) {
        // The group id comes before the user id in this call, the reverse of the list requests.
        // The "" fallback, cast to Object so T is Object, means a success with an empty body still
        // emits once and completes.
        return Observable.create(emitter -> ApiFactory.getApi(NewsGroupApi.class)
                .subscribeNewsGroup(newsGroupId, userId(), emit(emitter, (Object) "")));
    }

    @Override
    public Observable<Object> unsubscribe(final String newsGroupId) {
        return Observable.create(emitter -> ApiFactory.getApi(NewsGroupApi.class)
                .unsubscribeNewsGroup(newsGroupId, userId(), emit(emitter, (Object) "")));
    }
}
