/*
 * Declares the tip-off calls as path constants and void methods that answer through HttpCallback.
 * They cover publishing, reading, listing by newness, heat or user, reacting to, reporting and
 * deleting tip-offs. Lists of tip-off types can be fetched in two ways: getHotTipOffTypeList and
 * getListByHeat.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.entity.TipOffType;

import java.util.List;
import java.util.Map;

public interface TipOffApi extends HttpApi {
    String TIPOFF_LIST_API = "/nbBrokeNews/list";
    String GET_TIPOFF_BY_ID_API = "/nbBrokeNews/getById";
    String TIPOFF_HOT_LIST_API = "/nbBrokeNews/listByHeat";
    String SUPPORT_TIP_OFF_API = "/nbBrokeNewsPraise/savePraise";//点赞
    String TIP_OFF_HEAT_API = "/nbBrokeNewsPraise/setHeat";//按热度点赞
    String SAVE_REPORT_TIP_OFF_API = "/nbBrokeNewsImpeach/save";//爆料爆料举报


    String HOT_TIP_OFF_TYPE_API = "/nbBrokeNews/getNbBrokeNewsType";

    String MY_TIPOFF_LIST_API = "/nbBrokeNews/myNbBrokeNewList";

    String HOT_TIP_OFF_PUBLISH_API = "/nbBrokeNews/saveNbBrokeNew";

    String DELETE_TIP_OFF_API = "/nbBrokeNews/deleteMyNbBrokeNews";

    /**
     * Named in lower case, unlike the other path constants in this interface.
     */
    String listByHeat = "/nbBrokeNews/getNbBrokeNewsTypeRankingList";

    /**
     * Parameters come in as a free-form String map, so this signature does not fix which keys the
     * request needs.
     */
    void publishHotTipOff(Map<String, String> params, HttpCallback<Boolean> callback);

    void getTipoffInfo(String nbBrokeNewsId, HttpCallback<TipOffInfo> callback);

    /**
     * The paging cursors differ: createTime is a long here and in getUserTipOffList, while
     * getHotTipOffList takes an int page.
     */
    void getNewTipOffList(int contentType, long createTime, int newType, HttpCallback<List<TipOffInfo>> callback);

    /**
     * Takes the tip-off id with a boolean value; the callback is raw, so its payload type is not
     * fixed.
     */
    void supportTipOff(String tipOffId, boolean value, HttpCallback callback);

    void heat(String tipOffId, HttpCallback callback);

    void postTipoffReport(String newsId, String memo, HttpCallback callback);

    void getUserTipOffList(String userId, long createTime, HttpCallback<List<TipOffInfo>> callback);

    void getHotTipOffList(int contentType, int page, HttpCallback<List<TipOffInfo>> callback);

    void getHotTipOffTypeList(HttpCallback<List<TipOffType>> callback);

    void deleteTipOff(String tipOffId, HttpCallback callback);

    /**
     * 热门爆料类型列表
     * @param callback
     */
    void getListByHeat(HttpCallback<List<TipOffType>> callback);
}
