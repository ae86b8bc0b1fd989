/*
 * Client-side comment API that sends comment, praise, comment-list, weather, top-article, moment
 * and verification requests and adapts each response for its caller. Most methods follow one
 * pattern: build the shared base parameter map, add request fields, send through the inherited
 * authPost or apiGet, then turn the ResponseCallback result into HttpCallback success or error
 * calls. Adding a comment with an image chains three steps: a local file check and compression,
 * fetching an upload token, then uploading the file with the comment fields attached as upload
 * variables. The last two methods wrap the same callback calls in RxJava Observables, so no
 * request is sent until someone subscribes.
 */
package com.dalvetor.project.model.api.impl;

import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.JxShopVerifyInfo;
import com.dalvetor.project.model.api.CommentApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.entity.HomeIndexTopBean;
import com.dalvetor.project.model.entity.PosterMomentBean;
import com.dalvetor.project.model.entity.Weather;
import com.dalvetor.project.model.http.ApiException;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.qiniu.CreateUUid;
import com.dalvetor.project.model.utils.qiniu.QiNiuUploadManager;

import io.reactivex.Observable;

import java.io.File;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on BaseHttpApi for authPost, apiGet, getBaseBaseParams and the shared sGson instance;
 * holds no state of its own.
 */
public class CommentApiImpl extends BaseHttpApi implements CommentApi {


    /**
     * 获取图片 token
     *
     * @param callback
     */
    @Override
    public void getUploadToken(final HttpCallback callback) {
        // Sent through authPost with only the base parameters; the token is read from the
        // uploadImgToken field of the response.
        authPost("/comments/getUploadToken",
                "/comments/getUploadToken",
                getBaseBaseParams(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, JSONObject jsonObject, String msg) {
                        // A success response with a non-zero code leads to neither
                        // callback.onSuccess nor callback.onError.
                        if (code == 0) {//成功
                            // optString gives an empty string, not null, when the field is
                            // missing, so callers always receive a String here.
                            final String uploadToken = jsonObject.optString("uploadImgToken");
                            if (callback != null) {
                                callback.onSuccess(code, uploadToken);
                            }
                        }
                    }

                    // Network or transport failures go straight to the caller with the original
                    // code and message.
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }


    /**
     * 添加评论
     *
     * @param content    评论内容
     * @param srcId      被评论源id
     * @param type       评论属主类型
     * @param infoId     被评论实体id
     * @param srcCont    被评论源的内容
     * @param srcType    被评论源类型
     * @param imgpath    评论图片地址
     * @param callback
     */
    @Override
    public void addCommentAndImg(final String content, final String srcId,
                                 final Integer type, final String infoId, final String srcCont, final int srcType,
                                 final String imgpath, final HttpCallback callback) {

        // Every key has the x: prefix because this map travels with the file upload rather than as
        // normal request parameters; it is handed to uploadFile2QiNiu below, so the comment fields
        // and the image go out in one upload.
        final Map<String, String> params = new HashMap<>();
        // The map is a fresh HashMap and not getBaseBaseParams(), so none of the base parameters
        // the other methods send are included in this request.
        params.put("x:srcId", srcId);
        params.put("x:type", "" + type);
        params.put("x:infoId", infoId);
        params.put("x:content", content);
        params.put("x:srcCont", srcCont);
        params.put("x:srcType", String.valueOf(srcType));
        // With no logged-in master, userId and username are sent as empty strings rather than left
        // out of the map.
        params.put("x:userId", DalveTorApplication.getMasterLoginState() ? MasterManager.getInteractor().getUserId() : "");
        params.put("x:username", DalveTorApplication.getMasterLoginState() ? MasterManager.getInteractor().getUsername() : "");
       //添加神策公共属性
        String superProperties = SensorsDataAPI.sharedInstance().getSuperProperties().toString();
        // The analytics super properties are sent as their JSON text, because the upload variables
        // only hold strings.
        params.put("x:prepareAttribute",superProperties);
        //图片
        final File uploadFile;
        // This existence check runs before any network call, so a missing image fails at once with
        // code -1 and no token request is made. callback is used here without a null check.
        final File fileUpload = new File(imgpath);
        if (!fileUpload.exists()) {
            callback.onError(-1, "文件不存在");
            return;
        }

        // The compressed file, not the original at imgpath, is the one uploaded later.
        uploadFile = QiNiuUploadManager.compressUploadBitmap(imgpath);

        //上传路径
        final String direcotry = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA).format(new Date());
        // The storage key has the form comment/yyyy/MM/dd/<uuid>.jpg: the date folder comes from
        // the current date formatted with the China locale, and the UUID keeps two uploads on the
        // same day from overwriting each other.
        final String key = "comment" + File.separator + direcotry + File.separator + CreateUUid.creatUUID() + ".jpg";

        // The token must be fetched before the upload starts; the upload runs only inside this
        // success callback, and a token failure is passed on as an ordinary error.
        getUploadToken(new HttpCallback() {
            @Override
            public void onSuccess(int code, Object object, Object... objects) {
                // The token arrives as the untyped object from getUploadToken and is passed as its
                // toString() value, followed by the key built above.
                QiNiuUploadManager.uploadFile2QiNiu(uploadFile, params, new QiNiuUploadManager.IonUploadCallback() {
                            @Override
                            public void onUploadProgress(String key, double percent) {

                            }

                            @Override
                            public void onUploadCallback(int retCode, String key, JSONObject ret) {
                                // ret holds the upload service's response body; when it is null
                                // the transport-level retCode is reported with an empty message.
                                if (ret != null) {
                                    // optInt returns 0 when code is absent, so a response without
                                    // a code field is treated as success.
                                    final int resultCode = ret.optInt("code");
                                    String msg = ret.optString("message");
                                    if (resultCode == 0) {
                                        final JSONObject resultObj = ret.optJSONObject("result");
                                        if (resultObj != null) {
                                            // The comment is stored as a JSON string inside
                                            // result.comment and parsed a second time with Gson.
                                            // When result is missing, neither success nor error is
                                            // called.
                                            CommentInfo commentInfo = sGson.fromJson(resultObj.optString("comment"), CommentInfo.class);
                                            callback.onSuccess(resultCode, commentInfo);
                                        }

                                    } else {
                                        if (callback != null) {
                                            callback.onError(resultCode, msg);
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError(retCode, "");
                                    }
                                }
                            }

                            // On upload failure the storage key is passed in the message slot of
                            // onError, not a readable text.
                            @Override
                            public void onUploadFail(int code, String key) {
                                if (callback != null) {
                                    callback.onError(code, key);
                                }
                            }
                        },
                        object.toString(),
                        key);

            }

            // Token failure ends the flow here; no file upload is attempted.
            @Override
            public void onError(int errorCode, String errorMsg, Object... objects) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg);
                }
            }
        });
    }

    /**
     * 添加评论 新版本
     *
     * @param content  评论内容
     * @param srcId    被评论源id
     * @param type     评论属主类型
     * @param infoId   被评论实体id
     * @param srcCont  被评论源的内容
     * @param srcType  被评论源类型
     * @param callback
     */
    @Override
    public void addCommentVersion(final String content, final String srcId,
                                  final Integer type, final String infoId, final String srcCont, int srcType,
                                  final HttpCallback callback) {

        // Unlike addCommentAndImg, this version posts plain fields with no image, on top of the
        // shared base parameters.
        Map<String, String> params = getBaseBaseParams();
        params.put("content", content);
        params.put("srcId", srcId);
        params.put("type", String.valueOf(type));
        params.put("infoId", infoId);
        params.put("srcCont", srcCont);
        params.put("srcType", String.valueOf(srcType));
        // Adds the analytics attributes to the same map before it is sent; addCommentAndImg does
        // the same job by hand under the x:prepareAttribute key.
        StatUtils.addPrepareAttribute(params);
        authPost("/comments/addComment",
                "/comments/addComment",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, final JSONObject jsonObject, String msg) {
                       // The callback null check wraps every branch, so a null callback means the
                       // response is ignored.
                       if(callback!=null){
                           if (code == 0) {//成功
                               // optString returns an empty string when comment is missing, which
                               // Gson turns into null; that case is caught just below.
                               CommentInfo commentInfo=sGson.fromJson(jsonObject.optString("comment"),CommentInfo.class);
                               // A success code with no comment body is reported through this
                               // callback's own onError as code -1 with an empty message, so the
                               // caller never receives a null CommentInfo.
                               if(commentInfo==null){
                                   onError(-1,"");
                               }else{
                                   callback.onSuccess(code,commentInfo);
                               }

                           } else {
                               callback.onError(code,msg);
                           }
                        }
                    }
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });

    }


    /**
     * 新评论列表
     */
    @Override
    public void getNewCommentList(String id, long timestamp, final HttpCallback<List<CommentInfo>> callback) {
        // This and the three list methods after it build the same request shape: base params plus
        // id, a cursor value and a fixed page size of 10. The news lists use timestamp and the hot
        // lists use page.
        Map<String, String> params = getBaseBaseParams();
        params.put("timestamp", String.valueOf(timestamp));
        params.put("id", id);
        params.put("pageSize", String.valueOf(10));

        apiGet("/infoComment/getNewComments",
                "/infoComment/getNewComments",
                params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            // jsonObject is checked for null before parsing; any non-zero code, or
                            // a missing body, goes to onError with the server message.
                            if (jsonObject != null && code == 0) {
                                // An anonymous TypeToken subclass keeps the generic
                                // List<CommentInfo> type at runtime so Gson can build the typed
                                // list.
                                Type type = new TypeToken<List<CommentInfo>>() {
                                }.getType();
                                try {
                                    // When comments is missing, optString gives an empty string
                                    // and Gson returns null, so onSuccess can receive a null list
                                    // rather than an empty one.
                                    List<CommentInfo> commentInfoList = sGson.fromJson(jsonObject.optString("comments"), type);
                                    callback.onSuccess(code, commentInfoList, msg);
                                } catch (Exception e) {
                                    // A malformed comments array makes Gson throw; the exception
                                    // is printed and the caller gets the response code with an
                                    // empty message.
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onError(final int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 资源区新评论列表
     */
    @Override
    public void getResourceNewComments(String id, long timestamp, final HttpCallback<List<CommentInfo>> callback) {
        // Same request and parsing as getNewCommentList, sent to the resource-comment endpoint.
        Map<String, String> params = getBaseBaseParams();
        params.put("timestamp", String.valueOf(timestamp));
        params.put("id", id);
        params.put("pageSize", String.valueOf(10));

        apiGet("/resourceComment/getNewComments",
                "/resourceComment/getNewComments",
                params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            if (jsonObject != null && code == 0) {
                                Type type = new TypeToken<List<CommentInfo>>() {
                                }.getType();
                                try {
                                    List<CommentInfo> commentInfoList = sGson.fromJson(jsonObject.optString("comments"), type);
                                    callback.onSuccess(code, commentInfoList, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onError(final int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 资源区热评列表
     */
    @Override
    public void getResourceHotComments(String id, int page, final HttpCallback<List<CommentInfo>> callback) {
        // Pages by page number with a fixed page size of 10, and parses the comments field exactly
        // as the other list methods do.
        Map<String, String> params = getBaseBaseParams();
        params.put("page", String.valueOf(page));
        params.put("id", id);
        params.put("pageSize", String.valueOf(10));

        apiGet("/resourceComment/getHotComments",
                "/resourceComment/getHotComments",
                params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            if (jsonObject != null && code == 0) {
                                Type type = new TypeToken<List<CommentInfo>>() {
                                }.getType();
                                try {
                                    List<CommentInfo> commentInfoList = sGson.fromJson(jsonObject.optString("comments"), type);
                                    callback.onSuccess(code, commentInfoList, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onError(final int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 热评列表
     */
    @Override
    public void getHotCommentList(String id, int page, final HttpCallback<List<CommentInfo>> callback) {
        // Same as getResourceHotComments, sent to the info-comment hot list endpoint.
        Map<String, String> params = getBaseBaseParams();
        params.put("page", String.valueOf(page));
        params.put("id", id);
        params.put("pageSize", String.valueOf(10));

        apiGet("/infoComment/getHotComments",
                "/infoComment/getHotComments",
                params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            if (jsonObject != null && code == 0) {
                                Type type = new TypeToken<List<CommentInfo>>() {
                                }.getType();
                                try {
                                    List<CommentInfo> commentInfoList = sGson.fromJson(jsonObject.optString("comments"), type);
                                    callback.onSuccess(code, commentInfoList, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onError(final int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 点赞功能
     */
    @Override
    public void likeComment(String commentId, final HttpCallback callback) {
        // Only the comment id is added to the base parameters; the response body is ignored and
        // the server message is passed as the success value.
        Map<String, String> params = getBaseBaseParams();
        params.put("commentId", commentId);
        // Analytics attributes are attached here but not in delReplyCommentPraise.
        StatUtils.addPrepareAttribute(params);
        authPost("/comments/addCommentPraise",
                "/comments/addCommentPraise",
                params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            if (code == 0) {//成功
                                callback.onSuccess(code, msg);
                            } else {
                                callback.onError(code, msg);
                            }

                        }
                    }

                    @Override
                    public void onError(final int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }


    /**
     * 取消点赞
     */
    @Override
    public void delReplyCommentPraise(String commentId, final HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("commentId", commentId);

        // Removing a praise is sent with apiGet rather than authPost, while adding one above uses
        // authPost.
        apiGet("/comments/deleteCommentPraise",
                "/comments/deleteCommentPraise",
                params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            if (code == 0) {//成功
                                callback.onSuccess(code, msg);
                            } else {
                                callback.onError(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onError(final int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 删除评论
     *
     * @param commentId 评论id
     * @param srcType   评论源类型
     * @param targetId  资源id
     * @param callback
     */
    @Override
    public void deleteComment(String commentId, int srcType, String targetId, final HttpCallback callback) {
        // srcType is sent as its decimal string, together with the target and comment ids; success
        // hands the server message, not a parsed object, to the caller.
        Map<String, String> params = getBaseBaseParams();
        params.put("targetId", targetId);
        params.put("commentId", commentId);
        params.put("srcType", String.valueOf(srcType));

        authPost("/userComments/delete",
                "/userComments/delete",
                params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, final JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            if (code == 0) {
                                callback.onSuccess(code, msg);
                            } else {
                                callback.onError(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * 爆料新评论列表
     *
     * @param nbId
     * @param timestamp
     * @param callback
     */
    @Override
    public void getTipOffNewComments(String nbId, long timestamp, final HttpCallback<List<CommentInfo>> callback) {
        // Sends nbId and timestamp but no pageSize, unlike the other list methods.
        Map<String, String> params = getBaseBaseParams();
        params.put("timestamp", String.valueOf(timestamp));
        params.put("nbId", nbId);

        apiGet("/nbBrokeNewsComment/getNewComments",
                "/nbBrokeNewsComment/getNewComments",
                params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            if (jsonObject != null && code == 0) {
                                Type type = new TypeToken<List<CommentInfo>>() {
                                }.getType();
                                try {
                                    List<CommentInfo> commentInfoList = sGson.fromJson(jsonObject.optString("comments"), type);
                                    callback.onSuccess(code, commentInfoList, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onError(final int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });


    }

    @Override
    public void getTipOffHotComments(String id, int page, final HttpCallback<List<CommentInfo>> callback) {
        // Sends id and page without a pageSize, to the same path that getHotCommentList uses, and
        // parses the comments field the same way.
        Map<String, String> params = getBaseBaseParams();
        params.put("id", id);
        params.put("page", String.valueOf(page));

        apiGet("/infoComment/getHotComments",
                "/infoComment/getHotComments",
                params,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(final int code, JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            if (jsonObject != null && code == 0) {
                                Type type = new TypeToken<List<CommentInfo>>() {
                                }.getType();
                                try {
                                    List<CommentInfo> commentInfoList = sGson.fromJson(jsonObject.optString("comments"), type);
                                    callback.onSuccess(code, commentInfoList, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onError(final int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });


    }


    /**
     * Weather data is returned through the promo-item callback, whose success call takes a list, a
     * flag and a message.
     */
    @Override
    public void getWeather(final ArticleModel.PromoItemDataCallback callback) {
        apiGet("/weather/getWeather",
                "/weather/getWeather",
                getBaseBaseParams(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            if (jsonObject != null && code == 0) {
                                Type type = new TypeToken<Weather>() {
                                }.getType();
                                try {
                                    List<Weather> data = new ArrayList<>();
                                    // The whole response object is parsed as one Weather and
                                    // wrapped in a one-element list. A null parse result is still
                                    // added, so the list size is 1.
                                    data.add(sGson.fromJson(jsonObject.toString(), type));
                                    // Because exactly one element was just added, the flag passed
                                    // here is always true.
                                    callback.onSuccess(data, data.size() > 0, msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }

    /**
     * Like getWeather, the result is delivered as a list with at most one HomeIndexTopBean built
     * from the whole response.
     */
    @Override
    public void getHomeIndexTop(final ArticleModel.PromoItemDataCallback callback) {
        apiGet("/information/getTopInfoList",
                "/information/getTopInfoList",
                getBaseBaseParams(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject jsonObject, String msg) {
                        if (callback != null) {
                            if (jsonObject != null && code == 0) {
                                Type type = new TypeToken<HomeIndexTopBean>() {
                                }.getType();
                                try {
                                    List<HomeIndexTopBean> data = new ArrayList<>();
                                    // getJSONArray throws when array is missing or not an array;
                                    // the catch below then reports the response code with an empty
                                    // message.
                                    if (jsonObject.getJSONArray("array").length() > 0) {
                                        data.add(sGson.fromJson(jsonObject.toString(), type));
                                        callback.onSuccess(data, data.size() > 0, msg);
                                    } else {
                                        // An empty array produces an empty list and a false flag.
                                        // For example, array [] gives size 0, so onSuccess(data,
                                        // false, msg) is called.
                                        callback.onSuccess(data, data.size() > 0, msg);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, msg);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorCode, errorMsg);
                        }
                    }
                });
    }


    /**
     * Returns ServerUrlConfig.SERVER_URL with /comments appended.
     */
    @Override
    public String getBaseUrl() {
        return ServerUrlConfig.SERVER_URL + "/comments";
    }

    @Override
    public Observable<List<PosterMomentBean>> getMoment(String newsGroupId) {
        // Parameters are built when getMoment is called, but the request is sent only inside
        // Observable.create, which runs once per subscription.
        Map<String, String> params = getBaseBaseParams();
        params.put("newsGroupId", newsGroupId);
        // Each subscriber triggers its own apiGet call, and the returned Observable emits at most
        // one list.
        return Observable.create(emitter -> {
            apiGet("/bxgz/newsGroup/informationList",
                    "/bxgz/newsGroup/informationList",
                    params,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(int code, JSONObject jsonObject, String msg) {
                            // On a success code, jsonObject is used without a null check.
                            if (code == 0) {//获取成功
                                ArrayList<PosterMomentBean> posterMomentBeans = new ArrayList<>();
                                JSONArray array = jsonObject.optJSONArray("array");
                                // A missing or empty array still completes successfully with an
                                // empty list, so subscribers see onNext before onComplete.
                                if (array == null || array.length() == 0) {
                                    emitter.onNext(posterMomentBeans);
                                    emitter.onComplete();
                                    return;
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject posterObject = array.optJSONObject(i);
                                    // A null entry stops the loop with break rather than skipping
                                    // to the next entry. For example, with entries [object, null,
                                    // object] only the first becomes a bean.
                                    if(posterObject == null) {
                                        break;
                                    }
                                    PosterMomentBean item = new PosterMomentBean();
                                    item.setWxContent(posterObject.optString("wxContent"));
                                    item.setPhoto3(posterObject.optString("photo3"));
                                    item.setPhoto2(posterObject.optString("photo2"));
                                    item.setPhoto1(posterObject.optString("photo1"));
                                    item.setType(posterObject.optInt("type"));
                                    posterMomentBeans.add(item);
                                }
                                // All parsed beans are emitted together as one list, followed by
                                // completion.
                                emitter.onNext(posterMomentBeans);
                                emitter.onComplete();
                            } else {
                                // A non-zero code becomes an ApiException holding the message and
                                // code, and the subscriber's error path receives it.
                                emitter.onError(new ApiException(msg, code));
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            emitter.onError(new ApiException(errorMsg, errorCode));
                            emitter.onComplete();
                        }
                    });
        });
    }

    @Override
    public Observable<JxShopVerifyInfo> getJxShopVerifyInfo(String uid, String mobile) {
        // The same deferred pattern as getMoment: uid and mobile are captured now, and the GET is
        // sent only when the Observable is subscribed.
        Map<String, String> params = getBaseBaseParams();
        params.put("uid", uid);
        params.put("mobile", mobile);
        return Observable.create(emitter -> {
            apiGet("/jinxuan/getSignAndToken",
                    "/jinxuan/getSignAndToken",
                    params,
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(int code, JSONObject jsonObject, String msg) {
                            if (code == 0) {
                                // The whole response object is mapped onto JxShopVerifyInfo by
                                // Gson and emitted once, followed by completion.
                                JxShopVerifyInfo jxShopVerifyInfo = sGson.fromJson(jsonObject.toString(), JxShopVerifyInfo.class);
                                emitter.onNext(jxShopVerifyInfo);
                                emitter.onComplete();
                            } else {
                                emitter.onError(new ApiException(msg, code));
                                emitter.onComplete();
                            }
                        }

                        @Override
                        public void onError(int errorCode, String errorMsg) {
                            emitter.onError(new ApiException(errorMsg, errorCode));
                            emitter.onComplete();
                        }
                    }
            );
        });
    }

}
