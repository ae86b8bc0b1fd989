package com.dalvetor.project.model.api;

import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.entity.ClubBaseInfo;
import com.dalvetor.project.model.entity.ClubDetailInfo;
import com.dalvetor.project.model.entity.ClubMessageInfo;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONObject;

/**
 * 俱乐部、社团
 */
public interface ClubApi extends HttpApi {


    //=========俱乐部首页相关接口===========//

    /**
     * 所有俱乐部列表
     */
    String API_GET_CLUB_LIST = "/club/clubs";

    /**
     * Returns all clubs in one call, with no paging parameter.
     */
    void getClubs(HttpCallback<List<ClubBaseInfo>> callback);


    /**
     * 俱乐部信息首页接口
     */
    String API_GET_CLUB_INDEX_DETAIL = "/club/clubAndNavBar";

    /**
     * Returns club info together with its nav bar, from API_GET_CLUB_INDEX_DETAIL.
     */
    void getClubIndexDetail(String clubId, HttpCallback<ClubDetailInfo> callback);

    /**
     * Activity lists from here on are paged by page number only, with no page size argument.
     */
    void getHotActList(int page, HttpCallback<List<ClubActivityInfo>> callback);

    void getAttentionActList(int page, HttpCallback<List<ClubActivityInfo>> callback);

    /**
     * Same paging as the other activity lists, narrowed by sortBy and tags.
     */
    void getFilterActList(int page, String sortBy, String tags, HttpCallback<List<ClubActivityInfo>> callback);

    //=========俱乐部个人详情===========//

    String API_GET_CLUB_DETAIL = "/club/club";

    /**
     * Sends the club's id as clubId beside the user's own userId, so the answer carries that
     * user's follow state; returns the nested ClubUserDetail type.
     */
    void getClubDetail(String clubId, HttpCallback<ClubDetailInfo.ClubUserDetail> callback);

    String API_GET_MY_ACT = "/activity/myActivities";

    /**
     * Pages the activities under API_GET_MY_ACT.
     */
    void getMyActList(int page, HttpCallback<List<ClubActivityInfo>> callback);


    //=========俱乐部资讯===========//


    String API_GET_CLUB_INFORMATION_LIST = "/club/information/list";

    /**
     * 俱乐部资讯
     */
    Observable<JSONObject> getClubInformationList(String clubId, int page, int pageSize);

    //=========俱乐部行为===========//

    String API_AUTH_ATTENTION = "/club/attention";

    /**
     * 关注俱乐部
     */
    void attention(String tenantClubId, HttpCallback<Object> callback);

    /**
     * Undoes attention. Both calls take tenantClubId rather than clubId.
     */
    String API_AUTH_CANCEL_ATTENTION = "/club/cancelAttention";

    /**
     * 取消关注俱乐部
     */
    void cancelAttention(String tenantClubId, HttpCallback<Object> callback);

    /**
     * Used for per-club activity lists. getClubActList pages them by page number.
     */
    String API_GET_ACTS_BY_CLUB = "/activity/getActivitiesByClubId";

    /**
     * 获取俱乐部相应的通告
     *
     * @param clubId
     * @param page
     */
    void getClubActList(String clubId, int page, HttpCallback<List<ClubActivityInfo>> callback);

    /**
     * 查询关注的俱乐部通告
     */
    String API_GET_ATTENTION_ACT_LIST = "/activity/myClubNewestActivitiesByPage";

    //=========聊天相关===========//

    /**
     * 获取聊天历史记录
     *
     * @param clubId
     * @param lastTime
     * @param callback
     */
    void getClubMessageHis(String clubId, long lastTime, HttpCallback<List<ClubMessageInfo>> callback);

    /**
     * 获取新的聊天记录
     *
     * @param clubId
     * @param lastTime
     * @param callback
     */
    void getClubMessageNew(String clubId, long lastTime, HttpCallback<List<ClubMessageInfo>> callback);


    /**
     * 发送聊天图片
     *
     * @param clubId
     * @param imgKey
     * @param callback
     */
    void sendClubImgMessage(String clubId, String imgKey, HttpCallback<ClubMessageInfo> callback);

    /**
     * 发送聊天消息
     *
     * @param clubId
     * @param content
     * @param callback
     */
    void sendClubTextMessage(String clubId, String content, HttpCallback<ClubMessageInfo> callback);

    /**
     * 保存聊天记录
     */
    String API_AUTH_CLUB_SEND_TEXT = "/clubChatRecord/saveClubChatRecord";

    /**
     * 获取七牛上传图片的token
     */
    String API_AUTH_GET_CHAT_UPLOAD_TOKEN = "/clubChatRecord/getUploadToken";

    /**
     * The callback is raw, so the token's type is not checked at compile time.
     */
    void getChatUploadToken(HttpCallback callback);


    /**
     * 查询聊天的新消息列表
     */
    String API_AUTH_GET_NEW_MESSAGES = "/clubChatRecord/getClubChatRecordsByUp";

    /**
     * 查询聊天历史消息列表
     */
    String API_AUTH_GET_HISTORY_MESSAGES = "/clubChatRecord/getClubChatRecordsByDown";

    /**
     * 搜索活动
     */
    String API_GET_ACT_LIST_KEYS = "/activity/getActivitiesByKeywords";

    /**
     * 获取热门通告列表
     */
    String API_GET_HOT_ACT_LIST = "/activity/getHotActivitiesByPage";
}
