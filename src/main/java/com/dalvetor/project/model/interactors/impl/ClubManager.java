/*
 * Club operations backed by ClubApi, with two in-memory collections. One is a detail cache filled
 * by loadClubIndexDetail and invalidated by follow or unfollow. The other is a list of pushed
 * activities that insertClubActivity appends to and getNewActivities reads. Every access to either
 * collection holds this instance's monitor, and release() empties both. Follow changes are also
 * announced on EventBus as ClubEvent.WHAT_FOLLOW_CHANGED so other screens can refresh.
 */
package com.dalvetor.project.model.interactors.impl;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.ClubApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.db.entity.NewActivityResult;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.entity.ClubDetailInfo;
import com.dalvetor.project.model.event.ClubEvent;
import com.dalvetor.project.model.interactors.ClubInteractor;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Club requests through ClubApi, with the club details cached per id.
 */
public class ClubManager implements ClubInteractor {

    /**
     * One detail may sit under two keys, the id it was requested with and its own getId(), so that
     * lookups by either id hit.
     */
    private final Map<String, ClubDetailInfo.ClubUserDetail> mDetails = new HashMap<>();
    /**
     * Grows with each subscribed insertClubActivity and is emptied only by release().
     */
    private final List<ClubActivityInfo> mPushedActivities = new ArrayList<>();

    @Override
    public void init() {
    }

    @Override
    public synchronized void release() {
        mDetails.clear();
        mPushedActivities.clear();
    }

    /**
     * Shared by follow and unfollow, since both need the same cache invalidation, event and
     * callback mapping.
     */
    private HttpCallback<Object> followCallback(final String clubId, final HandlerCallback callback) {
        return new HttpCallback<Object>() {
            @Override
            public void onSuccess(int code, Object data, Object... headers) {
                // The cached detail is stale now; the next detail load refreshes it.
                synchronized (ClubManager.this) {
                    // Only the entry under the requested id is removed; the next
                    // loadClubIndexDetail stores a fresh one.
                    mDetails.remove(clubId);
                }
                EventBus.getDefault().post(new ClubEvent(ClubEvent.WHAT_FOLLOW_CHANGED, clubId));
                if (callback != null) {
                    // The success message is taken from the first header when present, otherwise
                    // "".
                    String msg = headers != null && headers.length > 0 && headers[0] != null ? headers[0].toString() : "";
                    callback.onHandleSuccess(msg);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onHandleFail(code, msg);
                }
            }
        };
    }

    @Override
    public void attention(String clubId, HandlerCallback callback) {
        ApiFactory.getApi(ClubApi.class).attention(clubId, followCallback(clubId, callback));
    }

    @Override
    public void cancelAttention(String clubId, HandlerCallback callback) {
        ApiFactory.getApi(ClubApi.class).cancelAttention(clubId, followCallback(clubId, callback));
    }

    @Override
    public synchronized ClubDetailInfo.ClubUserDetail getClubDetail(String clubId) {
        // A null id returns null without touching the map.
        return clubId == null ? null : mDetails.get(clubId);
    }

    @Override
    public void loadClubIndexDetail(final String clubId, final ClubIndexDetailCallback callback) {
        ApiFactory.getApi(ClubApi.class).getClubIndexDetail(clubId, new HttpCallback<ClubDetailInfo>() {
            @Override
            public void onSuccess(int code, ClubDetailInfo data, Object... headers) {
                // A reply with no body is routed to this callback's onError with the same code and
                // an empty message, so the caller sees onLoadFail.
                if (data == null) {
                    onError(code, "", headers);
                    return;
                }
                ClubDetailInfo.ClubUserDetail detail = data.getClubUserDetail();
                // With no user detail in the reply, nothing is cached and onLoadClubDetail is
                // skipped, but onLoadNav still runs.
                if (detail != null) {
                    synchronized (ClubManager.this) {
                        mDetails.put(clubId, detail);
                        // Example: requesting "abc" for a club whose detail id is "12" caches the
                        // detail under both "abc" and "12".
                        if (detail.getId() != null) {
                            mDetails.put(detail.getId(), detail);
                        }
                    }
                    if (callback != null) {
                        callback.onLoadClubDetail(detail);
                    }
                }
                // On every non-null reply onLoadNav runs last, after any onLoadClubDetail.
                if (callback != null) {
                    callback.onLoadNav(data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onLoadFail(code, msg);
                }
            }
        });
    }

    @Override
    public void loadFilterActList(int page, String clubId, String keys, final ClubActsCallback callback) {
        ApiFactory.getApi(ClubApi.class).getFilterActList(page, clubId, keys, new HttpCallback<List<ClubActivityInfo>>() {
            @Override
            public void onSuccess(int code, List<ClubActivityInfo> data, Object... headers) {
                if (callback != null) {
                    // A null list becomes an empty list, so onLoadActs never receives null.
                    callback.onLoadActs(data == null ? new ArrayList<ClubActivityInfo>() : data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onLoadFail(code, msg);
                }
            }
        });
    }

    /**
     * No local activity store exists in this build, so there are never unseen activities to mark.
     */
    @Override
    public Observable<List<NewActivityResult>> getNewActivities() {
        // The activities announced by push (insertClubActivity) are the new ones.
        return Observable.fromCallable(() -> {
            // fromCallable runs only on subscription, and the copy is made under the lock so a
            // concurrent insert cannot disturb the loop. Entries are not removed, so every
            // subscription returns all activities recorded since the last release(), each reduced
            // to its id and club id.
            List<NewActivityResult> out = new ArrayList<>();
            synchronized (ClubManager.this) {
                for (ClubActivityInfo info : mPushedActivities) {
                    NewActivityResult result = new NewActivityResult();
                    result.setId(info.getId());
                    result.setClubId(info.getClubId());
                    out.add(result);
                }
            }
            return out;
        });
    }

    @Override
    public Completable insertClubActivity(final ClubActivityInfo info) {
        // fromAction is lazy: the activity is recorded only when the Completable is subscribed,
        // and a null info is ignored.
        return Completable.fromAction(() -> {
            if (info != null) {
                synchronized (ClubManager.this) {
                    mPushedActivities.add(info);
                }
            }
        });
    }
}
