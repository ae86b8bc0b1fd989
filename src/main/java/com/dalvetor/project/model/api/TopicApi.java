/*
 * Declares the special topic and photo topic calls as path constants and void methods that answer
 * through HttpCallback. The older topic calls deliver typed beans or lists, while the V2 calls and
 * the banner and class calls deliver a raw JSONObject. Paging differs from call to call: some use
 * a position or page number, and others use a lastId cursor.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.model.entity.LikerInfo;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.ShowPhotoInfo;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicInfoDetail;

import java.util.List;

import org.json.JSONObject;

public interface TopicApi extends HttpApi {
    String API_TOPIC_LIST = "/specialTopic/getSpecialTopicList";//专题列表
    String API_TOPIC_INFO = "/specialTopic/getSpecialTopicData";//专题信息
    /**
     * Shares its path with API_TOPIC_ARTICEL_LIST_V2, so both constants name one endpoint.
     */
    String API_TOP_LIST = "/specialTopic/getSpecialBlockContentList";//显示在顶部的专题列表
    String API_TOPIC_ARTICEL_GROUPS = "/specialTopic/specialInformationGroup";//专题的组
    String API_TOPIC_ARTICEL_GROUP_LIST_V2 = "/specialTopic/getSpecialBlockList";//专题的组新接口
    String API_TOPIC_ARTICEL_LIST = "/specialTopic/specialArticleList";//我的专题文章列表
    String API_TOPIC_ARTICEL_LIST_V2 = "/specialTopic/getSpecialBlockContentList";//我的专题文章列表新接口

    String API_TOPIC_LIST_BANNER = "/specialTopic/getSpecialSliderList";//专题轮播位 getSpecialSliderList
    String API_TOPIC_LIST_CLASS = "/specialTopic/getBaseClassificationListByType";//文字类专题分类getBaseClassificationListByType
    /**
     * This holds the same path as API_TOPIC_LIST_CLASS. Going by the comment, the type parameter
     * (1 for text, 2 for live) is the only thing that separates the two requests.
     */
    String API_TOPIC_LIST_CLASS_LIVE = "/specialTopic/getBaseClassificationListByType";//直播类专题分类getBaseClassificationListByType 传入类型（1文字，2直播）
    String API_TOPIC_LIST_OF_CLASS = "/specialTopic/getSpecialListByBaseClassId";//专题分类下专题列表getSpecialListByBaseClassId

    String API_GET_PHOTO_TOPIC = "/topic/getPhotoTopic";
    String API_GET_PHOTO_BY_ID = "/resource/getPhotoById";
    String API_SEARCH_PHOTO = "/resource/searchPhotoByNo";
    String API_NEW_PHOTOS = "/resource/getNewPhotoList";
    String API_HOT_PHOTOS = "/resource/getHotPhotoList";
    String API_PHOTO_PRAISER = "/resource/getPhotoPraiseByPage";
    /**
     * Same path as API_PHOTO_PRAISER.
     */
    String API_PHOTO_LIKER = "/resource/getPhotoPraiseByPage";
    String API_LIKE_PHOTO = "/resource/praisePhoto";


    /**
     * getTopicList is overloaded. This version pages by position and a long lastId and yields
     * TopicInfo items. The later version pages by class id, page number and a String lastSpecialId
     * and yields SubjectArticle items.
     */
    void getTopicList(int position, long lastId, HttpCallback<List<TopicInfo>> callback);

    void getTopicInfo(String topicId, HttpCallback<TopicInfoDetail> callback);

    void getTopicArticleGroup(String topicId, HttpCallback<List<TopicArticleGroup>> callback);
    /**
     * The V2 variants hand back raw JSONObject results, while the calls without a suffix deliver
     * typed lists.
     */
    void getTopicArticleGroupsV2(String topicId, HttpCallback<JSONObject> callback);

    void getTopicArticleList(String topicId, int position, HttpCallback<List<SubjectArticle>> callback);
    void getTopicArticleListV2(String topicId,String classId,String type,int position,HttpCallback<JSONObject> callback);

    void loadPhotoTopicInfo(String topicId, HttpCallback<ShowPhotoInfo> callback);

    void getPhotoById(String photoId, HttpCallback<ThemePhotoInfo> callback);

    void searchPhotoByNo(String photoId, String orderBy, HttpCallback<ThemePhotoInfo> callback);

    /**
     * New photos are paged by a lastId cursor, whereas hot photos and likers are paged by a page
     * index.
     */
    void getNewPhotos(String topicId, long lastId, HttpCallback<List<ThemePhotoInfo>> callback);

    void getHotPhotos(String topicId, int pageIndex, HttpCallback<List<ThemePhotoInfo>> callback);

    void getLikerList(String photoId, int pageIndex, HttpCallback<List<LikerInfo>> callback);

    void likePhoto(String photoId, String userId, HttpCallback callback);

    /**
     * 专题列表轮播位getSpecialSliderList
     * @param callback
     */
    void getTopicListBanner(HttpCallback<JSONObject> callback);


    /**
     * 文字类专题分类getBaseClassificationListByType
     * @param callback
     */
    void getTopicListClass(HttpCallback<JSONObject> callback);

    /**
     * 直播类专题分类getBaseClassificationListByType 传入类型（1文字，2直播）
     * @param callback
     */
    void getTopicListClassLive(HttpCallback<JSONObject> callback);

    /**
     * 根据专题分类Id查询专题List
     * @param classId
     * @param pageNo
     * @param callback
     */
    void getTopicListOfClassId(String classId, int pageNo,HttpCallback<JSONObject> callback);

    void getTopicList(String classId,int pageNo,String lastSpecialId,String positionType,HttpCallback<List<SubjectArticle>> callback);

    /**
     * The live counterpart of the class-based getTopicList: it filters by a liveStatus string and
     * yields LiveInfoBean items.
     */
    void getTopicListLive(String classId,int pageNo,String liveStatus,String positionType,HttpCallback<List<LiveInfoBean>> callback);

    /**
     * Follow, cancel and query each take only the special id. Unlike likePhoto, which is given a
     * userId, none of them takes a user parameter.
     */
    void addSpecialFollow(String specialId,HttpCallback<String> callback);

    void cancelSpecialFollow(String specialId,HttpCallback<String> callback);

    void getSpecialFollow(String specialId,HttpCallback<String> callback);
}
