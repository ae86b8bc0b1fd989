/*
 * Declares the live-streaming data layer: live lists and rooms, subscriptions, likes, account
 * info, comment polling, TV interactions and header data. The older calls answer through
 * callbacks, while the TV and interaction calls return RxJava Observables for the caller to
 * subscribe to. The constants give play states and room types as plain ints.
 */
package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.callback.LiveCallback;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.AdInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.InteractionOptionInfo;
import com.dalvetor.project.model.entity.LiveAccountBean;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.LiveInfoBeanNew;
import com.dalvetor.project.model.entity.NowImgBean;
import com.dalvetor.project.model.http.ResponseCallback;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONObject;

public interface LiveModel extends BaseModel {

    /**
     * Play status values 1 to 3 are PRE, PLAYING and END. They are separate from the room-type
     * values below, which also start at 1, so the two sets must not be mixed.
     */
    public static final int LIVE_PLAY_STATUS_PRE = 1;
    public static final int LIVE_PLAY_STATUS_PLAYING = 2;
    public static final int LIVE_PLAY_STATUS_END = 3;

    public static final int LIVE_ROOM_TYPE_NORMAL = 1;
    public static final int LIVE_ROOM_TYPE_RAISE = 2;

    void loadLivesIng(int page, int size, LiveCallback callback);

    /**
     * The overload adds a type string alongside the paging arguments.
     */
    void loadLives(int page, int size, LiveCallback callback);

    void loadLives(int page, int size, String type, LiveCallback callback);


    void getLiveList(String type, LiveCallback callback);

    void getBaseLiveStudio(String liveId, LiveCallback callback);

    void getLiveStudio(String liveId, boolean withAccount, LiveCallback callback);

    void subscribeLive(String id, LiveCallback callback);

    void cancelSubscibeLive(String id, LiveCallback callback);

    void raiseCoinLive(String id, LiveCallback callback);

    void loadLivesByAccountId(String accountId, int page, int size, LiveCallback callback);

    public interface AccountInfoCallback {
        void onLoadAccountInfoSuccess(LiveAccountBean accountType);

        void onLoadFail(int errorCode, String msg);
    }

    void getLiveAccountInfo(String accountId, AccountInfoCallback callback);

    LiveAccountBean getLiveAccountInfoFromCache(String accountId);

    void getLiveLines(String liveId, LiveCallback callback);

    void addLove(String id, ResponseCallback callback);

    public interface LiveCommentCallback {
        /**
         * This is the only method, so every outcome comes as a status int together with the item
         * list and a message.
         */
        void onGetLiveComment(int status, List<CommentInfo> items, String msg);
    }

    void getLiveRoomNewMsg(String liveId, long time, LiveCommentCallback callback);

    /**
     * The chat variants take an int roomType, while getLiveRoomPreMsg takes a boxed Boolean
     * isRaiseRoom, which can also be null.
     */
    void getLiveChatNewMsg(int roomType, String liveId, long time, LiveCommentCallback callback);

    void getLiveRoomPreMsg(Boolean isRaiseRoom, String liveId, long time, LiveCommentCallback callback);

    void getLiveChatPreMsg(int roomType, String liveId, long time, LiveCommentCallback callback);

    void loadHelpArticle(long time, int page, int size, HttpCallback<List<ArticleInfo>> callback);

    public void getWatchTVLiveId(HttpCallback<JSONObject> listener);

    /**
     * One overload takes roomType as a String, unlike the int room types above.
     */
    void getLiveListHeaderData(String roomType, LivesHeaderCallback callback);

    void getLiveListHeaderData(LivesHeaderCallback callback);

    public void cleanCommentRequest();

    public void cleanLiveRequest();

    /**
     * Errors from these Observable methods reach the subscriber's onError, not a code-and-message
     * callback.
     */
    public Observable<List<IndexItem>> getTvActivities(String liveId);

    public Observable<List<InteractionInfo>> getTvInteractionList(int page);

    public InteractionInfo getCurrentTvInteractionLocal();

    public void setCurrentTvInteraction(InteractionInfo interaction);

    /**
     * Takes a liveId and a timestamp like the callback-based comment calls, plus the two flags
     * isNew and isPre.
     */
    public Observable<List<CommentInfo>> getTvCommentList(String liveId, boolean isNew, boolean isPre, long timeStamp);

    public Observable<Object> interactionVote(InteractionOptionInfo option);

    public Observable<InteractionInfo> getTvActiveInteractionInfo();

    public interface LivesHeaderCallback {

        void onLoadHeaderSuccess(List<LiveInfoBean> mAdInfos, List<LiveAccountBean> mLiveRankList, List<LiveInfoBeanNew> mLiveBeans);

        void onLoadHeaderFail(int code, String msg);

    }

    /**
     * The success method of getNowImageCallback passes a status code along with the NowImgBean and
     * the message.
     */
    public interface getNowImageCallback{
        void onLoadHeaderSuccess(int code,NowImgBean nowImgBean, String msg);

        void onLoadHeaderFail(int code, String msg);
    }


    public void getAdData (LiveNewHeaderCallback callback);
    /**
     * AdInfo here is entity.AdInfo, a different type from the AdInfo that AssistInteractor
     * returns.
     */
    public interface LiveNewHeaderCallback{
        void onLoadHeaderSuccess(List<AdInfo> mAdInfos);
        void onLoadHeaderFail(int code, String msg);
    }


    public void  getNowImg(String liveId ,getNowImageCallback nowImageCallback);

    public Observable<InteractionInfo> getInteractionDetail(String interactionId);

    /**
     * Returns the interactions for one liveId, while getTvInteractionList pages by an int instead.
     */
    public Observable<List<InteractionInfo>> getInteractionList(String liveId);

}
