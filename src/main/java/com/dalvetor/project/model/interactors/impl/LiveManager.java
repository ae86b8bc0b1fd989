/*
 * Adapts the live-streaming network API to the model interface. Each method makes one mApi request
 * and turns its HttpCallback result into either a call on the caller's callback or, for the
 * interaction and TV methods, an RxJava Observable. The state shared across calls sits in one
 * lazily created instance: an LRU cache of live accounts, filled by header loads and account
 * lookups and read by getLiveAccountInfoFromCache, and the current TV interaction. A successful
 * getLiveStudio or getLiveList also writes an ArticleTrackEntity row to the local database on an
 * IO thread. The clean methods pass request tags to the API so pending studio and comment requests
 * can be dropped.
 */
package com.dalvetor.project.model.interactors.impl;

import androidx.collection.LruCache;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.LiveApi;
import com.dalvetor.project.model.api.impl.LiveApiImpl;
import com.dalvetor.project.model.callback.LiveCallback;
import com.dalvetor.project.model.database.DbManager;
import com.dalvetor.project.model.db.entity.ArticleTrackEntity;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.AdInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.InteractionOptionInfo;
import com.dalvetor.project.model.entity.LiveAccountBean;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.LiveLineBean;
import com.dalvetor.project.model.entity.NowImgBean;
import com.dalvetor.project.model.http.ApiException;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.interactors.LiveModel;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.json.JSONObject;

public class LiveManager implements LiveModel {

    /**
     * Single shared instance handed out by createLiveModel; nothing in this class clears it, so
     * the account cache and current TV interaction live as long as the class does.
     */
    private static LiveManager sInstance;

    /**
     * Every remote call in this class goes through this one API object, and the clean methods pass
     * their tags to its clearRequest.
     */
    private LiveApi mApi = new LiveApiImpl();
    /**
     * Stays null until first needed, which getLiveAccountInfoFromCache treats as a miss. A header
     * load creates it with capacity 20 and getLiveAccountInfo with capacity 10, so whichever path
     * runs first fixes its size.
     */
    private LruCache<String, LiveAccountBean> mAccountCache;

    /**
     * Last TV interaction stored through setCurrentTvInteraction, including by
     * getTvActiveInteractionInfo; getCurrentTvInteractionLocal reads it without a request.
     */
    private InteractionInfo mCurrentTvInteraction;

    private LiveManager() {
    }

    /**
     * Builds the instance on the first call and returns that same instance on every later call.
     */
    public static LiveModel createLiveModel() {
        if (sInstance == null) {
            sInstance = new LiveManager();
        }
        return sInstance;
    }

    @Override
    public void init() {
    }

    /**
     * Both lifecycle hooks are empty, so release clears neither the account cache nor the current
     * TV interaction.
     */
    @Override
    public void release() {

    }

    /**
     * Relays one page of the keyword-filtered end list. The two zeros passed on success carry no
     * paging data from the response, and with a null callback the result is dropped.
     */
    @Override
    public void loadLives(int offset, int limit, String keyword, LiveCallback callback) {
        mApi.getLiveEndList(offset, limit, keyword, new HttpCallback<List<LiveInfoBean>>() {
            @Override
            public void onSuccess(int code, List<LiveInfoBean> data, Object... extras) {
                if (callback != null) {
                    callback.onLoadLivesSuccess(data, 0, 0);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onLoadLivesFail(code, msg);
                }
            }
        });
    }

    /**
     * Same relay as the keyword overload without a keyword; both report through onLoadLivesSuccess
     * and onLoadLivesFail.
     */
    @Override
    public void loadLives(int offset, int limit, LiveCallback callback) {
        mApi.getLiveEndList(offset, limit, new HttpCallback<List<LiveInfoBean>>() {
            @Override
            public void onSuccess(int code, List<LiveInfoBean> data, Object... extras) {
                if (callback != null) {
                    callback.onLoadLivesSuccess(data, 0, 0);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onLoadLivesFail(code, msg);
                }
            }
        });
    }

    /**
     * Passes help articles through unchanged, extras included, on success. On error only the code
     * and message reach the caller and the extras are dropped.
     */
    @Override
    public void loadHelpArticle(long id, int offset, int limit, HttpCallback<List<ArticleInfo>> callback) {
        mApi.getHelpArticleList(id, offset, limit, new HttpCallback<List<ArticleInfo>>() {
            @Override
            public void onSuccess(int code, List<ArticleInfo> data, Object... extras) {
                if (callback != null) {
                    callback.onSuccess(code, data, extras);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Relays getLiveIngList pages with the same zero arguments as loadLives, so callers get no
     * paging information here either.
     */
    @Override
    public void loadLivesIng(int offset, int limit, LiveCallback callback) {
        mApi.getLiveIngList(offset, limit, new HttpCallback<List<LiveInfoBean>>() {
            @Override
            public void onSuccess(int code, List<LiveInfoBean> data, Object... extras) {
                if (callback != null) {
                    callback.onLoadLivesSuccess(data, 0, 0);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onLoadLivesFail(code, msg);
                }
            }
        });
    }

    /**
     * Unlike the other list loads, this one expects two numbers in extras and reports one boolean
     * built from them instead of the two zeros.
     */
    @Override
    public void loadLivesByAccountId(String accountId, int start, int count, LiveCallback callback) {
        mApi.getLiveListByAccount(accountId, start, count, new HttpCallback<List<LiveInfoBean>>() {
            @Override
            public void onSuccess(int code, List<LiveInfoBean> data, Object... extras) {
                if (callback != null) {
                    // The casts unbox extras[0] and extras[1], so the API must put Integer values
                    // there.
                    int total = (int) extras[0];
                    int currTotal = (int) extras[1];
                    // For example, total 30 and currTotal 20 give true, while total 20 and
                    // currTotal 30 give false.
                    callback.onLoadLivesSuccess(data, total >= currTotal);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onLoadLivesFail(code, msg);
                }
            }
        });
    }

    /**
     * Loads the header lives together with two side lists. extras[0] is a list of LiveAccountBean
     * that seeds the account cache, and extras[1] is passed on as the third argument; either one
     * is passed as null when absent.
     */
    @Override
    public void getLiveListHeaderData(LivesHeaderCallback callback) {
        mApi.getLiveListHeaderData(new HttpCallback<List<LiveInfoBean>>() {
            @Override
            public void onSuccess(int code, List<LiveInfoBean> data, Object... extras) {
                if (callback != null) {
                    List accounts = null;
                    if (extras != null && extras[0] != null) {
                        accounts = (List) extras[0];
                        // Accounts are cached only by the call that creates the cache. Once it
                        // exists, later header loads leave it as it is, so it holds the first
                        // batch plus whatever getLiveAccountInfo adds.
                        if (mAccountCache == null) {
                            // With capacity 20 and a first batch of 25 accounts, the first 5 put
                            // are evicted as least recently used, leaving the last 20 keyed by
                            // getId.
                            mAccountCache = new LruCache<>(20);
                            for (LiveAccountBean account : (List<LiveAccountBean>) accounts) {
                                mAccountCache.put(account.getId(), account);
                            }
                        }
                    }
                    List infoList = null;
                    if (extras != null && extras[1] != null) {
                        infoList = (List) extras[1];
                    }
                    callback.onLoadHeaderSuccess(data, accounts, infoList);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onLoadHeaderFail(code, msg);
                }
            }
        });
    }

    /**
     * Keyword variant with the same cache rule as the no-argument overload; extras[1] again
     * becomes the third argument of onLoadHeaderSuccess.
     */
    @Override
    public void getLiveListHeaderData(String keyword, LivesHeaderCallback callback) {
        mApi.getLiveListHeaderData(keyword, new HttpCallback<List<LiveInfoBean>>() {
            @Override
            public void onSuccess(int code, List<LiveInfoBean> data, Object... extras) {
                if (callback != null) {
                    List accounts = null;
                    if (extras != null && extras[0] != null) {
                        accounts = (List) extras[0];
                        if (mAccountCache == null) {
                            mAccountCache = new LruCache<>(20);
                            for (LiveAccountBean account : (List<LiveAccountBean>) accounts) {
                                mAccountCache.put(account.getId(), account);
                            }
                        }
                    }
                    List wonderfulVideos = null;
                    if (extras != null && extras[1] != null) {
                        wonderfulVideos = (List) extras[1];
                    }
                    callback.onLoadHeaderSuccess(data, accounts, wonderfulVideos);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onLoadHeaderFail(code, msg);
                }
            }
        });
    }

    /**
     * Ad list relay; on success the LiveNewHeaderCallback receives only the data, not the code or
     * extras.
     */
    @Override
    public void getAdData(LiveNewHeaderCallback callback) {
        mApi.getAdInfo(new HttpCallback<List<AdInfo>>() {
            @Override
            public void onSuccess(int code, List<AdInfo> data, Object... extras) {
                if (callback != null) {
                    callback.onLoadHeaderSuccess(data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onLoadHeaderFail(code, msg);
                }
            }
        });
    }

    /**
     * Reports success with the fixed string "success" as its message. The callback is called
     * directly with no null guard, so callers must pass one.
     */
    @Override
    public void getNowImg(String channelId, getNowImageCallback callback) {
        mApi.getNowImage(channelId, new HttpCallback<NowImgBean>() {
            @Override
            public void onSuccess(int code, NowImgBean data, Object... extras) {
                callback.onLoadHeaderSuccess(code, data, "success");
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                callback.onLoadHeaderFail(code, msg);
            }

        });

    }

    /**
     * isPre and date go unchanged to the up-paging comment request. On success, extras[0] is
     * turned into a string for the third argument, so it must be non-null. On error, the message
     * takes that place with a null list. The callback must be non-null.
     */
    @Override
    public void getLiveRoomPreMsg(Boolean isPre, String id, long date, LiveCommentCallback callback) {
        mApi.getLiveStudioCommentsByUp(isPre, id, date, new HttpCallback<List<CommentInfo>>() {
            @Override
            public void onSuccess(int code, List<CommentInfo> data, Object... extras) {
                callback.onGetLiveComment(code, data, extras[0].toString());
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                callback.onGetLiveComment(code, null, msg);
            }
        });
    }

    /**
     * Reads memory only and returns null when no load has created the cache yet, or when the id is
     * absent or was evicted.
     */
    @Override
    public LiveAccountBean getLiveAccountInfoFromCache(String accountId) {
        if (mAccountCache != null) {
            return mAccountCache.get(accountId);
        }
        return null;
    }

    /**
     * Stores the fetched account under its getId before handing it on; a null account still
     * reaches the callback but is not cached.
     */
    @Override
    public void getLiveAccountInfo(String accountId, AccountInfoCallback callback) {
        mApi.getLiveAccountInfo(accountId, new HttpCallback<LiveAccountBean>() {
            @Override
            public void onSuccess(int code, LiveAccountBean data, Object... extras) {
                // The cache write sits inside this check, so a lookup made without a callback
                // caches nothing.
                if (callback != null) {
                    if (data != null) {
                        if (mAccountCache == null) {
                            mAccountCache = new LruCache<>(10);
                        }
                        mAccountCache.put(data.getId(), data);
                    }
                    callback.onLoadAccountInfoSuccess(data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onLoadFail(code, msg);
                }
            }
        });
    }

    /**
     * On success the studio reaches the callback with code 0 whatever the server code was, and a
     * track record is written in the background.
     */
    @Override
    public void getLiveStudio(String id, boolean playBack, LiveCallback liveCallback) {
        mApi.getLiveStudio(id, playBack, new HttpCallback<LiveInfoBean>() {
            @Override
            public void onSuccess(int code, LiveInfoBean data, Object... extras) {
                if (liveCallback != null) {
                    String key = null;
                    // extras[0] becomes the key only when it is a String. If extras is null or
                    // empty, or holds another type, the exception is caught and printed and key
                    // stays null.
                    try {
                        key = (String) extras[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The insert runs on an IO thread and nobody waits for it: the callback below
                    // is called at once, and insert errors are only printed.
                    Single.just(data).doOnSuccess(liveInfoBean -> {
                        ArticleTrackEntity trackEntity = new ArticleTrackEntity();
                        trackEntity.setId(liveInfoBean.getId());
                        trackEntity.setImg(liveInfoBean.getLiveImg());
                        trackEntity.setInsertData(System.currentTimeMillis());
                        trackEntity.setScrType(InternalLinksTool.SRC_LIVE);
                        trackEntity.setTitle(liveInfoBean.getTitle());
                        trackEntity.setStatus(1);
                        DbManager.getInstance().getV2Database().articleTrackDao().insertActicle(trackEntity);
                    }).subscribeOn(Schedulers.io()).subscribe(bean -> {
                    }, Throwable::printStackTrace);
                    // The server's code is not forwarded here; callers read 0 as success and
                    // anything else from onError as failure.
                    liveCallback.onGetLiveStudio(0, data, key);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (liveCallback != null) {
                    liveCallback.onGetLiveStudio(code, null, msg);
                }
            }
        });
    }

    /**
     * Same flow as getLiveStudio, track record and code 0 included, but keyed by channel id with
     * no playback flag.
     */
    @Override
    public void getLiveList(String channelId, LiveCallback liveCallback) {
        mApi.getLiveList(channelId, new HttpCallback<LiveInfoBean>() {
            @Override
            public void onSuccess(int code, LiveInfoBean data, Object... extras) {
                if (liveCallback != null) {
                    String key = null;
                    try {
                        key = (String) extras[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Single.just(data).doOnSuccess(liveInfoBean -> {
                        ArticleTrackEntity trackEntity = new ArticleTrackEntity();
                        trackEntity.setId(liveInfoBean.getId());
                        trackEntity.setImg(liveInfoBean.getLiveImg());
                        trackEntity.setInsertData(System.currentTimeMillis());
                        trackEntity.setScrType(InternalLinksTool.SRC_LIVE);
                        trackEntity.setTitle(liveInfoBean.getTitle());
                        trackEntity.setStatus(1);
                        DbManager.getInstance().getV2Database().articleTrackDao().insertActicle(trackEntity);
                    }).subscribeOn(Schedulers.io()).subscribe(bean -> {
                    }, Throwable::printStackTrace);
                    liveCallback.onGetLiveStudio(0, data, key);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (liveCallback != null) {
                    liveCallback.onGetLiveStudio(code, null, msg);
                }
            }
        });
    }

    /**
     * Handles the result the same way as getLiveStudio, including the key taken from extras[0],
     * but writes no track record.
     */
    @Override
    public void getBaseLiveStudio(String id, LiveCallback callback) {
        mApi.getLiveStudioBase(id, new HttpCallback<LiveInfoBean>() {
            @Override
            public void onSuccess(int code, LiveInfoBean data, Object... extras) {
                if (callback != null) {
                    String key = null;
                    try {
                        key = (String) extras[0];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onGetLiveStudio(0, data, key);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onGetLiveStudio(code, null, msg);
                }
            }
        });
    }

    /**
     * The caller's callback goes straight to the API, so this class adds no null check and does
     * not reshape the result; getWatchTVLiveId below works the same way.
     */
    @Override
    public void addLove(String id, ResponseCallback callback) {
        mApi.addLove(id, callback);
    }

    @Override
    public void getWatchTVLiveId(HttpCallback<JSONObject> callback) {
        mApi.getWatchTVLiveId(callback);
    }

    /**
     * A failure reaches onGetLiveLines with its code and a null list and the message is dropped,
     * so callers tell success from failure by code and list.
     */
    @Override
    public void getLiveLines(String liveId, LiveCallback callback) {
        mApi.getLiveLines(liveId, new HttpCallback<List<LiveLineBean>>() {
            @Override
            public void onSuccess(int code, List<LiveLineBean> data, Object... extras) {
                if (callback != null) {
                    callback.onGetLiveLines(code, data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onGetLiveLines(code, null);
                }
            }
        });
    }

    /**
     * Down-paging room comments. Success sends an empty string as the third argument, where the
     * up-paging call sends extras[0]. The callback must be non-null.
     */
    @Override
    public void getLiveRoomNewMsg(String id, long date, LiveCommentCallback callback) {
        mApi.getLiveStudioCommentsByDown(id, date, new HttpCallback<List<CommentInfo>>() {
            @Override
            public void onSuccess(int code, List<CommentInfo> data, Object... extras) {
                callback.onGetLiveComment(code, data, "");
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                callback.onGetLiveComment(code, null, msg);
            }
        });
    }

    /**
     * Chat-room form of the up-paging comment load, selected by room type and live id. Success
     * needs a non-null extras[0] for its toString, and the callback must be non-null.
     */
    @Override
    public void getLiveChatPreMsg(int roomType, String liveId, long date, LiveCommentCallback callback) {
        mApi.getLiveChatRoomCommentsByUp(roomType, liveId, date, new HttpCallback<List<CommentInfo>>() {
            @Override
            public void onSuccess(int code, List<CommentInfo> data, Object... extras) {
                callback.onGetLiveComment(code, data, extras[0].toString());
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                callback.onGetLiveComment(code, null, msg);
            }
        });
    }

    /**
     * Down-paging counterpart of getLiveChatPreMsg. Unlike getLiveRoomNewMsg, it still reads
     * extras[0] on success.
     */
    @Override
    public void getLiveChatNewMsg(int roomType, String liveId, long date, LiveCommentCallback callback) {
        mApi.getLiveChatRoomCommentsByDown(roomType, liveId, date, new HttpCallback<List<CommentInfo>>() {
            @Override
            public void onSuccess(int code, List<CommentInfo> data, Object... extras) {
                callback.onGetLiveComment(code, data, extras[0].toString());
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                callback.onGetLiveComment(code, null, msg);
            }
        });
    }

    /**
     * Success and failure both land in onSubscribe. The second argument is the response data on
     * success and the error message on failure, so only the code tells them apart.
     */
    @Override
    public void subscribeLive(String id, LiveCallback callback) {
        mApi.subscribe(id, new HttpCallback<String>() {
            @Override
            public void onSuccess(int code, String data, Object... extras) {
                if (callback != null) {
                    callback.onSubscribe(code, data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onSubscribe(code, msg);
                }
            }
        });
    }

    /**
     * Same shape as subscribeLive, with both outcomes reported through onCancelSubscribe.
     */
    @Override
    public void cancelSubscibeLive(String id, LiveCallback callback) {
        mApi.cancelSubscribe(id, new HttpCallback<String>() {
            @Override
            public void onSuccess(int code, String data, Object... extras) {
                if (callback != null) {
                    callback.onCancelSubscribe(code, data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onCancelSubscribe(code, msg);
                }
            }
        });
    }

    /**
     * Same shape as subscribeLive, with both outcomes reported through onRaiseCoin.
     */
    @Override
    public void raiseCoinLive(String id, LiveCallback callback) {
        mApi.raiseCoinLive(id, new HttpCallback<String>() {
            @Override
            public void onSuccess(int code, String data, Object... extras) {
                if (callback != null) {
                    callback.onRaiseCoin(code, data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (callback != null) {
                    callback.onRaiseCoin(code, msg);
                }
            }
        });
    }

    /**
     * Drops requests tagged "LiveStudio" and then comment requests too, so one studio cleanup
     * covers both tags.
     */
    @Override
    public void cleanLiveRequest() {
        mApi.clearRequest("LiveStudio");
        cleanCommentRequest();
    }

    @Override
    public void cleanCommentRequest() {
        mApi.clearRequest("live.comment.request");
    }

    /**
     * Observable.create is cold: the request starts only on subscription, once per subscriber, and
     * completes right after its one item. RxJava 2 turns a null data list into a
     * NullPointerException error instead of an item.
     */
    @Override
    public Observable<List<InteractionInfo>> getInteractionList(String studioId) {
        return Observable.create(emitter -> mApi.getInteractionList(studioId, new HttpCallback<List<InteractionInfo>>() {
            @Override
            public void onSuccess(int code, List<InteractionInfo> data, Object... extras) {
                emitter.onNext(data);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                // The server code and message are wrapped in ApiException so subscribers receive
                // failures through onError.
                emitter.onError(new ApiException(msg, code));
            }
        }));
    }

    /**
     * The raw Observable and raw HttpCallback leave the vote result untyped. option is read inside
     * the lambda, at subscription time rather than when this method is called, so a null option
     * fails on subscribe.
     */
    @Override
    public Observable interactionVote(InteractionOptionInfo option) {
        return Observable.create(emitter -> mApi.voteInteractionOption(option.getId(), option.getType(), new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... extras) {
                emitter.onNext(data);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                emitter.onError(new ApiException(msg, code));
            }
        }));
    }

    /**
     * Single-interaction fetch with the same contract: one item, then completion, or an
     * ApiException.
     */
    @Override
    public Observable<InteractionInfo> getInteractionDetail(String interactionId) {
        return Observable.create(emitter -> mApi.getInteractionDetail(interactionId, new HttpCallback<InteractionInfo>() {
            @Override
            public void onSuccess(int code, InteractionInfo data, Object... extras) {
                emitter.onNext(data);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                emitter.onError(new ApiException(msg, code));
            }
        }));
    }

    @Override
    public Observable<List<InteractionInfo>> getTvInteractionList(int page) {
        // Each subscription sends a new request for the given page. Failures arrive as
        // ApiException.
        return Observable.create(emitter -> mApi.getTvInteractionList(page, new HttpCallback<List<InteractionInfo>>() {
            @Override
            public void onSuccess(int code, List<InteractionInfo> data, Object... extras) {
                emitter.onNext(data);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                emitter.onError(new ApiException(msg, code));
            }
        }));
    }

    /**
     * Returns the last stored interaction without any request; this is null until something has
     * been stored.
     */
    @Override
    public InteractionInfo getCurrentTvInteractionLocal() {
        return mCurrentTvInteraction;
    }

    @Override
    public void setCurrentTvInteraction(InteractionInfo interactionInfo) {
        mCurrentTvInteraction = interactionInfo;
    }

    /**
     * The fetched interaction is stored before it is emitted, so a subscriber that reads
     * getCurrentTvInteractionLocal in onNext sees the new value. An error stores nothing and
     * leaves the previous value.
     */
    @Override
    public Observable<InteractionInfo> getTvActiveInteractionInfo() {
        return Observable.create(emitter -> mApi.getTvActiveInteraction(new HttpCallback<InteractionInfo>() {
            @Override
            public void onSuccess(int code, InteractionInfo data, Object... extras) {
                setCurrentTvInteraction(data);
                emitter.onNext(data);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                emitter.onError(new ApiException(msg, code));
            }
        }));
    }

    /**
     * isAsc is sent as 1 for true and 0 for false, while filter and date pass through unchanged;
     * results follow the same one-item-then-complete contract.
     */
    @Override
    public Observable<List<CommentInfo>> getTvCommentList(String id, boolean isAsc, boolean filter, long date) {
        return Observable.create(emitter -> {
            mApi.getTvCommentList(id, isAsc ? 1 : 0, filter, date, new HttpCallback<List<CommentInfo>>() {
                @Override
                public void onSuccess(int code, List<CommentInfo> data, Object... extras) {
                    emitter.onNext(data);
                    emitter.onComplete();
                }

                @Override
                public void onError(int code, String msg, Object... extras) {
                    emitter.onError(new ApiException(msg, code));
                }
            });
        });
    }

    /**
     * TV activity index items, fetched per subscription with the same ApiException mapping as the
     * other Observable methods.
     */
    @Override
    public Observable<List<IndexItem>> getTvActivities(String id) {
        return Observable.create(emitter -> mApi.getTvActivities(id, new HttpCallback<List<IndexItem>>() {
            @Override
            public void onSuccess(int code, List<IndexItem> data, Object... extras) {
                emitter.onNext(data);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                emitter.onError(new ApiException(msg, code));
            }
        }));
    }
}
