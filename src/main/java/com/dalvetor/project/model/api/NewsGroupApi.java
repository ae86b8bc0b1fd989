/*
 * Declares the calls for news groups, recommended special topics and subscribed clubs as path
 * constants and void methods that answer through HttpCallback. Some of these methods deliver typed
 * beans or lists, while others hand back a raw JSONObject for the caller to parse.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;

import java.util.List;

import org.json.JSONObject;

public interface NewsGroupApi extends HttpApi{

    String API_NEWS_GROUP_INFO = "/bxgz/newsGroup/detail";
    String API_NEWS_GROUP_ONW = "/bxgz/newsGroup/own";
    String API_NEWS_GROUP_SUBSCRIBE = "/bxgz/newsGroup/subscribe";
    String API_NEWS_GROUP_UNSUBSCRIBE= "/bxgz/newsGroup/unsubscribe";
    String Api_getRecommendSpecialList = "/specialTopic/getRecommendSpecialList";//获取推荐专题列表
    String API_getSpecialInformationList = "/specialTopic/getSpecialInformationList";//查询推荐专题文文章列表
    String API_SUBSCRIBE_CLUB_LIST = "/userConcern/clubList";// 已订阅开放空间列表

    void getNewsGroupInfo(String userId, String newsGroupId, HttpCallback<NewsGroupInfo> callback);

    /**
     * Pages by index.
     */
    void getSubscribedNewsGroupList(String userId, int pageIndex, HttpCallback<List<NewsGroupInfo>> callback);

    /**
     * 获取推荐列表
     * @param callback
     */
    void getRecommendSpecialList(HttpCallback<JSONObject> callback);
    /**
     *
     * 查询推荐专题文文章列表
     * @param pageNo	页码
     * @param contentType	内容类型
     */
    void getSpecialInformationList(String pageNo,String contentType, HttpCallback<List<ArticleInfo>> callback);

    /**
     * Unlike getSubscribedNewsGroupList, which yields a typed list, this method and
     * getSubscribedClubList both deliver a raw JSONObject.
     */
    void getSpecialFollowList(String userId,int pageIndex,  HttpCallback<JSONObject> callback);

    /**
     * 获取已经订阅的开放空间
     * @param userid
     * @param pageIndex
     * @param callback
     */
    void getSubscribedClubList(String userid,int pageIndex,HttpCallback<JSONObject> callback);

    /**
     * Subscribe and unsubscribe take the same two ids in the same order, the news group id first
     * and then the user id. Both use a raw HttpCallback.
     */
    void subscribeNewsGroup(String newsGroupId,final String userId, HttpCallback callback);

    void unsubscribeNewsGroup(String newsGroupId, String userId, HttpCallback callback);

}
