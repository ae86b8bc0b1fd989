/*
 * Declares the live studio and TV calls as server path constants and void methods whose results
 * arrive only inside a callback. Most methods answer through HttpCallback, addLove answers through
 * ResponseCallback, and getLiveIng answers through ArticleModel.PromoItemDataCallback. Lists are
 * paged in two ways. Some methods take a page and pageSize, while others take a lastId, nextId or
 * datetime value that marks where the next batch starts.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.domain.BaseDataBean;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.AdInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.LiveAccountBean;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.LiveLineBean;
import com.dalvetor.project.model.entity.NowImgBean;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.interactors.ArticleModel;

import java.util.List;

import org.json.JSONObject;

public interface LiveApi extends HttpApi {
    String REQUEST_TAG = "LiveStudio";
    /**
     * Kept apart from REQUEST_TAG so that comment requests carry a different tag string from other
     * live requests.
     */
    String COMMENT_REQUEST_TAG = "live.comment.request";


    /**
     * Each path begins with a slash and names no host, so it is a fragment that has to be joined
     * to a base address before use.
     */
    String API_GET_LIVE_LIST = "/watchTV/getWatchTV";
    String API_GET_WATCH_TV_LIVE_ID = "/watchTV/getWatchTVLiveId";
    String API_GET_CHANNEL_INFO = "/nbBrokeNews/getNbBrokeNewsByType";

    String API_LIVE_LIST = "/liveStudio/getStartAndEndLiveStudioList";
    String API_LIVEING_LIST = "/liveStudio/getStartLiveStudioList";
    String API_LIVE_END_LIST = "/liveStudio/getEndLiveStudioList";
    String API_LIVE_GET_ING = "/liveStudio/liveStartList";
    String API_LIVE_LIST_HEADER = "/liveStudio/getLiveCodeNavBarAndNotStartLiveStudios";
    String API_LIVE_ACCOUNT_LIVES = "/liveStudio/getLiveStudiosByLiveCodeId";
    String API_STUDIO_LINES = "/liveStudioLine/getLiveStudioLines";
    String API_LIVE_INTERACTION_LIST = "/vote/getVoteList";
    String API_LIVE_INTERACTION_DETAIL = "/vote/getVoteByVoteId";
    String API_GET_NOW_IMG = "/liveStudio/getLiveScreenshot";

    /**
     * Comments come from two sources, the chat room and the studio, and each source has an Up path
     * and a Down path; the comment methods take an id that marks where reading continues.
     */
    String API_LIVE_CHAT_COMMENT_UP = "/liveChatRoom/getLiveChatRoomCommentsByUp";
    String API_LIVE_CHAT_COMMENT_DOWN = "/liveChatRoom/getLiveChatRoomCommentsByDown";
    String API_LIVE_STUDIO_COMMENT_UP = "/liveStudioComment/getLiveStudioCommentsByUp";
    String API_LIVE_STUDIO_COMMENT_DOWN = "/liveStudioComment/getLiveStudioCommentsByDown";

    String API_LIVE_ADD_LOVE = "/liveStudioPraisePraise/savePraise";
    String API_LIVE_ACCOUNT_INFO = "/liveCode/getLiveCode";
    String API_STUDIO_BASE_INFO = "/liveStudio/refreshLiveStudioInfo";
    String API_LIVE_STUDIO_INFO = "/liveStudio/getLiveStudio";
    String API_LIVE_SUBSCRIBE = "/liveStudio/subscribe";
    String API_LIVE_CANCEL_SUBSCRIBE = "/liveStudio/cancelSubscribe";

    /**
     * Unlike the other paths, this one already ends in a query key with its equals sign. The
     * unicode value must be appended straight after it, with nothing in between.
     */
    String selectValueByUnicode = "/base/params/selectValueByUnicode?unicode=";

    String API_TV_COMMENT = "/voteComments/getNewComments";
    String API_TV_ACTIVITY = "/watchTV/getWatchTVExtensionType";

    String API_TV_INTERACTION_LIST = "/vote/getVoteNewsgroupList";
    String API_TV_ACTIVE_INTERACTION = "/vote/getVoteNewsgroup";

    String API_LIVE_VOTE_INTERACTION_OPTION = "/vote/setVoteRlevance";
    String API_GET_AD_INFO = "/advertize/getList";


    void cancelSubscribe(String mliveStuId, HttpCallback<String> callback);

    void subscribe(String mliveStuId, HttpCallback<String> callback);

    void getWatchTVLiveId(HttpCallback<JSONObject> callback);

    void getLiveStudioBase(String liveStudioId, HttpCallback<LiveInfoBean> callback);

    /**
     * Fetches one studio by id like getLiveStudioBase, but adds a boolean flag; both deliver a
     * single LiveInfoBean.
     */
    void getLiveStudio(String liveStudioId, boolean isFull, HttpCallback<LiveInfoBean> callback);

    void getLiveListByAccount(String account, int page, int pageSize, HttpCallback<List<LiveInfoBean>> callback);

    /**
     * getLiveList is overloaded. With page and pageSize it delivers a list, while the String
     * overload below delivers one LiveInfoBean.
     */
    void getLiveList(int page, int pageSize, HttpCallback<List<LiveInfoBean>> callback);

    void getLiveIngList(int page, int pageSize, HttpCallback<List<LiveInfoBean>> callback);

    void getLiveEndList(int page, int pageSize, HttpCallback<List<LiveInfoBean>> callback);

    void getLiveList(String liveCode, HttpCallback<LiveInfoBean> callback);

    void getLiveLines(String mliveStuId, HttpCallback<List<LiveLineBean>> callback);

    void getLiveListHeaderData(HttpCallback<List<LiveInfoBean>> callback);

    void getLiveListHeaderData(String liveCode, HttpCallback<List<LiveInfoBean>> callback);

    /**
     * The only method here that takes ResponseCallback instead of HttpCallback.
     */
    void addLove(String mliveStuId, final ResponseCallback callback);

    void getSelectValueByUnicode(String uncide, HttpCallback<BaseDataBean> callback);

    /**
     * Only the Up variant carries the isFirst flag. Both variants use a raw HttpCallback, so the
     * payload type is not fixed by the signature.
     */
    void getLiveStudioCommentsByUp(boolean isFirst, String mLiveStuId, long id, HttpCallback callback);

    void getLiveStudioCommentsByDown(String mLiveStuId, long id, HttpCallback callback);

    void getLiveAccountInfo(String liveCode, HttpCallback<LiveAccountBean> callback);

    /**
     * Chat-room paging takes a pageSize and a cursor: nextId for Down and lastId for Up.
     */
    void getLiveChatRoomCommentsByDown(int pageSize, String mLiveStuId, long nextId, HttpCallback callback);

    void getLiveChatRoomCommentsByUp(int pageSize, String mLiveStuId, long lastId, HttpCallback callback);

    /**
     * There are three getLiveEndList overloads: (int, int), (String lastId, int, int) and (int,
     * int, String liveCode). Whether the String comes first or last decides which overload is
     * called.
     */
    void getLiveEndList(String lastId, int page, int pageSize, HttpCallback<List<LiveInfoBean>> callback2);

    void getLiveEndList(int page, int pageSize, String liveCode, HttpCallback<List<LiveInfoBean>> callback);

    /**
     * Paging here combines a position, a direction flag and a lastId cursor.
     */
    void getTvCommentList(String commentType, int postion, boolean dirction, long lastId, HttpCallback<List<CommentInfo>> callback);

    void getTvActivities(String localId, HttpCallback<List<IndexItem>> callback);

    void getTvInteractionList(int type, HttpCallback<List<InteractionInfo>> callback);

    void getTvActiveInteraction(HttpCallback<InteractionInfo> callback);

    void voteInteractionOption(String voteTitle, int voteOptions, HttpCallback callback);

    void getLiveIng(ArticleModel.PromoItemDataCallback callback);

    void getInteractionList(String liveStuId, HttpCallback<List<InteractionInfo>> callback);

    /**
     * isLive is a boxed Boolean, so null can be passed here, which a primitive boolean would not
     * allow.
     */
    void getLiveRoomPreMsg(Boolean isLive, String liveStuId, long datetime, HttpCallback<List<CommentInfo>> callback);

    void getNowImage(String liveStuId, HttpCallback<NowImgBean> callback);

    void raiseCoinLive(String mLiveStuId, HttpCallback<String> callback);

    void getAdInfo(HttpCallback<List<AdInfo>> callback);

    /**
     * 获取帮助中心列表
     *
     * @param columnid
     * @param position
     * @param pageSize
     * @param callback
     */
    void getHelpArticleList(long columnid, int position, int pageSize, HttpCallback<List<ArticleInfo>> callback);

    /**
     * Delivers one InteractionInfo by vote id, whereas getInteractionList delivers a list for a
     * studio.
     */
    void getInteractionDetail(String votid, HttpCallback<InteractionInfo> callback);

}
