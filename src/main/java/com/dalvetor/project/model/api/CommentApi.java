/*
 * Declares comment requests for tip-off items, articles and resources, plus upload token, adding,
 * liking, unliking and deleting comments. Most methods report through HttpCallback, several with
 * the raw type, so their payload type is not fixed by the signature. getHomeIndexTop and
 * getWeather use ArticleModel.PromoItemDataCallback instead. getJxShopVerifyInfo and getMoment
 * return RxJava Observables. Hot lists page by page number, while new lists page by a timestamp
 * that moves backwards from the current time.
 */
package com.dalvetor.project.model.api;

import com.dalvetor.project.model.JxShopVerifyInfo;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.PosterMomentBean;
import com.dalvetor.project.model.interactors.ArticleModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * @info: 评论信息
 */
public interface CommentApi extends HttpApi {

    /*********************************热门评论；新留言************************************************/
    //快讯式
    String API_BL_HOT_COMMENTS = "/infoComment/getHotComments";

    /**
     * Tip-off hot comments share "/infoComment/getHotComments" with articles, but the new-comment
     * path is a separate "/nbBrokeNewsComment" one.
     */
    String API_BL_NEW_COMMENTS = "/nbBrokeNewsComment/getNewComments";

    /**
     * 查询热门评论
     *
     * @param id       文章
     * @param page     页码
     * @param callback
     */
    void getTipOffHotComments(String id, int page, HttpCallback<List<CommentInfo>> callback);

    /**
     * 查询最新评论
     */
    void getTipOffNewComments(String id, long lastTime, HttpCallback<List<CommentInfo>> callback);

    //============================文章的热门、普通评论============================================

    String API_ARTICLE_HOT_COMMENTS = "/infoComment/getHotComments";

    /**
     * Paired with the hot path above: hot lists take a page number, new lists a timestamp.
     */
    String API_ARTICLE_NEW_COMMENTS = "/infoComment/getNewComments";

    /**
     * 查询热门评论
     *
     * @param id    文章ID
     * @param page  页码
     */
    void getHotCommentList(String id, int page, HttpCallback<List<CommentInfo>> callback);

    /**
     * 查询最新评论
     *
     * @param articleId  文章ID
     * @param lastTime   最后加载到的时间戳 第一次传入当前的时间戳 之后传入返回数据中最后的时间戳下一次从该值向前推移
     */
    void getNewCommentList(String articleId, long lastTime, HttpCallback<List<CommentInfo>> callback);

    //====================================图片上传，七牛rtoken====================================================

    String API_GET_UPLOAD_TOKEN = "/comments/getUploadToken";

    /**
     * 获取七牛上传图片的token
     */
    void getUploadToken(HttpCallback callback);
    //====================================添加评论====================================================

    String API_ADD_COMMENTS = "/comments/addComment";

    /**
     * type is an Integer, so null can be passed. This overload differs from addCommentVersion
     * only by imgpath.
     */
    void addCommentAndImg(String content, String srcId, Integer type, String infoId,
                          String srcCont, int srcType, String imgpath, HttpCallback callback);

    /**
     * The callback is raw, so the reply's shape is left to the caller.
     */
    void addCommentVersion(String content, String srcId, Integer type,
                           String infoId, String srcCont, int srcType, HttpCallback callback);

    //====================================赞评论====================================================
    String API_PRAISE_COMEMNT = "/comments/addCommentPraise";

    /**
     * Takes a single id and a raw callback.
     */
    void likeComment(final String articleId, HttpCallback callback);

    //====================================取消评论点赞====================================================
    String API_GET_DELETE_REPLY_COMMENT_PRAISE = "/comments/deleteCommentPraise";

    /**
     * The undo of likeComment, keyed by commentId.
     */
    void delReplyCommentPraise(String commentId, HttpCallback callback);

    //====================================删除自己评论====================================================
    String API_DELETE_COMEMNT = "/userComments/delete";

    /**
     * Besides commentId it sends the comment type and the articleId it belongs to.
     */
    void deleteComment(String commentId, int type, String articleId, HttpCallback callback);
    //======================================资源评论===================================================//

    /**
     * 资源热门评论
     */
    String API_RESOURCE_HOT_COMMENTS = "/resourceComment/getHotComments";

    /**
     * Pages resource comments by page number, like getHotCommentList.
     */
    void getResourceHotComments(String resourceId, int page, HttpCallback<List<CommentInfo>> callback);


    /**
     * 资源最新评论
     */
    String API_RESOURCE_NEW_COMMENTS = "/resourceComment/getNewComments";

    /**
     * Pages by lastSubTime, the same backwards-moving timestamp scheme as getNewCommentList.
     */
    void getResourceNewComments(String resourceId, final long lastSubTime, HttpCallback<List<CommentInfo>> callback);

    String API_HOME_INDEX_TOP = "/information/getTopInfoList";

    /**
     * Reports through ArticleModel.PromoItemDataCallback rather than HttpCallback.
     */
    void getHomeIndexTop(final ArticleModel.PromoItemDataCallback callback);


    String API_GET_WEATHER = "/weather/getWeather";

    /**
     * Uses the same promo callback type as getHomeIndexTop.
     */
    void getWeather(ArticleModel.PromoItemDataCallback callback);

    //====================================获取自定义分享签名与token====================================================

    String API_GET_SIGN_AND_TOKEN = "/jinxuan/getSignAndToken";

    /**
     * Returns an Observable, so nothing happens until it is subscribed. Both appId and shopUrl are
     * sent.
     */
    Observable<JxShopVerifyInfo> getJxShopVerifyInfo(final String appId, final String shopUrl);

    // ================================附近 动态

    String API_GET_MOMENT = "/bxgz/newsGroup/informationList";

    /**
     * The caller passes the url, and the result is emitted as a list of PosterMomentBean.
     */
    Observable<List<PosterMomentBean>> getMoment(String url);
}
