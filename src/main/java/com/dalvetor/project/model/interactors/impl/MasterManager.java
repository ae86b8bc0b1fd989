/*
 * Lazily created singleton holding the logged-in user and the state derived from it. The
 * MasterInfo is read from preferences once, on first init, and written back on every
 * saveMasterInfo. Single-field edits go through updateField, which rebuilds the whole object from
 * its JSON tree and saves it. Sign-in info, tasks and user-center data are kept only in memory and
 * are reset by cleanMaster. Server calls go through UserApi or CommonApi callbacks, and outcomes
 * are announced as UserEvent on EventBus with the server code as status. The Observable methods
 * wrap the same callbacks and fail with ApiException(msg, code).
 */
package com.dalvetor.project.model.interactors.impl;

import android.text.TextUtils;

import com.dalvetor.project.model.CommonPreference;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.domain.profile.MessageInfo;
import com.dalvetor.project.model.entity.AchievementInfo;
import com.dalvetor.project.model.entity.CoinRecordBean;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.entity.MyLifeNavBar;
import com.dalvetor.project.model.entity.SignInfo;
import com.dalvetor.project.model.entity.TaskInfo;
import com.dalvetor.project.model.entity.UserCenterInfo;
import com.dalvetor.project.model.entity.UserCenterNewMsgCount;
import com.dalvetor.project.model.event.UserEvent;
import com.dalvetor.project.model.http.ApiException;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.model.utils.qiniu.CreateUUid;
import com.dalvetor.project.model.utils.qiniu.QiNiuUploadManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The logged-in user. The MasterInfo is kept in SharedPreferences (CommonPreference.LOGIN_USER)
 * so the login survives restarts; everything else goes through UserApi / CommonApi.
 */
public class MasterManager implements MasterInteractor {

    /**
     * Created and initialized only inside getInteractor, under the class lock.
     */
    private static MasterManager sInstance;

    /**
     * A null value means logged out; isLogin also requires a non-empty userid. Reads and writes
     * here hold this instance's monitor.
     */
    private MasterInfo mMasterInfo;
    /**
     * Makes init read preferences only once, although isLogin and getMasterInfo call init on every
     * access.
     */
    private boolean mLoaded;
    /**
     * Written by checkSignInfo's success callback and cleared by onLogin and cleanMaster.
     */
    private SignInfo mSignInfo;
    /**
     * True once a sign-info check has succeeded since the last login or cleanMaster.
     */
    private boolean mCheckSignIn;
    /**
     * Replaced as a whole by loadTask and cleanMaster, never set to null.
     */
    private List<TaskInfo> mTasks = new ArrayList<>();
    /**
     * Null until loadUserCenterInfo first succeeds, and again after cleanMaster.
     */
    private UserCenterInfo mUserCenterInfo;

    private MasterManager() {
    }

    /**
     * Static synchronized, so concurrent first calls cannot create two instances or run init
     * twice.
     */
    public static synchronized MasterInteractor getInteractor() {
        if (sInstance == null) {
            sInstance = new MasterManager();
            sInstance.init();
        }
        return sInstance;
    }

    @Override
    public synchronized void init() {
        // The flag is set before the read, so a failed read leaves the user logged out and is not
        // retried in this process.
        if (!mLoaded) {
            mLoaded = true;
            try {
                mMasterInfo = CommonPreference.getLastUser();
            } catch (Exception e) {
                e.printStackTrace();
                mMasterInfo = null;
            }
        }
    }

    @Override
    public void release() {
    }

    // ---------------------------------------------------------------- state

    @Override
    public synchronized void saveMasterInfo(MasterInfo masterInfo) {
        // Logging out through a null value stores "" in preferences rather than removing the key.
        mMasterInfo = masterInfo;
        if (masterInfo == null) {
            CommonPreference.saveMasterInfo("");
        } else {
            CommonPreference.saveMasterInfo(masterInfo);
        }
    }

    @Override
    public synchronized boolean isLogin() {
        init();
        return mMasterInfo != null && !TextUtils.isEmpty(mMasterInfo.getUserid());
    }

    @Override
    public void cleanMaster() {
        // The login state is captured before clearing, so the logout event is posted only when a
        // user was actually logged in; a second call posts nothing.
        boolean wasLogin = isLogin();
        synchronized (this) {
            mMasterInfo = null;
            mSignInfo = null;
            mCheckSignIn = false;
            mTasks = new ArrayList<>();
            mUserCenterInfo = null;
            // Both the stored user and the access token are blanked, so a restart also comes up
            // logged out.
            CommonPreference.saveMasterInfo("");
            CommonPreference.putAccessToken("");
        }
        BaseHttpApi.cleanSecReq();
        if (wasLogin) {
            // The event is posted after the lock is released, so subscribers that call back into
            // this manager do not run while it is held.
            EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_LOGOUT, 0));
        }
    }

    @Override
    public void onLogin(MasterInfo masterInfo) {
        // The sign-in state is reset after saving, so the next check fetches it for the new
        // account.
        saveMasterInfo(masterInfo);
        synchronized (this) {
            mSignInfo = null;
            mCheckSignIn = false;
        }
        // The username is remembered only when it is non-empty.
        if (masterInfo != null && !TextUtils.isEmpty(masterInfo.getUsername())) {
            CommonPreference.setLastLoginUser(masterInfo.getUsername());
        }
    }

    @Override
    public synchronized MasterInfo getMasterInfo() {
        init();
        return mMasterInfo;
    }

    @Override
    public String getUserId() {
        MasterInfo info = getMasterInfo();
        // The getters below return "" instead of null when logged out or when a field is missing.
        return info == null || info.getUserid() == null ? "" : info.getUserid();
    }

    @Override
    public String getUsername() {
        MasterInfo info = getMasterInfo();
        return info == null || info.getUsername() == null ? "" : info.getUsername();
    }

    @Override
    public String getAvatar() {
        MasterInfo info = getMasterInfo();
        if (info == null) {
            return "";
        }
        return info.getImg() == null ? "" : info.getImg();
    }

    /**
     * Changes one field of the stored MasterInfo through its JSON form, so only the field names
     * the server sends are relied on.
     */
    private synchronized void updateField(String name, Object value) {
        // No-op when logged out. Number and Boolean values keep their JSON type; anything else is
        // stored as a string, and null as a JSON null. Gson ignores unknown properties, so a name
        // that MasterInfo lacks changes nothing. On any exception the stored user stays as it was.
        if (mMasterInfo == null) {
            return;
        }
        try {
            JsonObject tree = GsonUtil.getGson().toJsonTree(mMasterInfo).getAsJsonObject();
            if (value instanceof Number) {
                tree.addProperty(name, (Number) value);
            } else if (value instanceof Boolean) {
                tree.addProperty(name, (Boolean) value);
            } else {
                tree.addProperty(name, value == null ? null : value.toString());
            }
            // Saving through saveMasterInfo replaces both the in-memory object and the preference
            // copy; the nested synchronized call is reentrant.
            saveMasterInfo(GsonUtil.getGson().fromJson(tree, MasterInfo.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when logged out, when the field is missing or JSON null, or when it cannot be read
     * as a long. A numeric string such as "12" reads as 12, while "abc" reads as 0.
     */
    private synchronized long readLong(String name) {
        if (mMasterInfo == null) {
            return 0;
        }
        try {
            JsonObject tree = GsonUtil.getGson().toJsonTree(mMasterInfo).getAsJsonObject();
            JsonElement element = tree.get(name);
            return element == null || element.isJsonNull() ? 0 : element.getAsLong();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void updateAvatar(String avatarUrl) {
        // Both avatar fields get the same URL before one EVENT_LOAD_USER_INFO is posted with
        // status 0.
        updateField("img", avatarUrl);
        updateField("thumbialAvatar", avatarUrl);
        EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_LOAD_USER_INFO, 0));
    }

    @Override
    public void addUserCoin(int coin) {
        if (!isLogin()) {
            return;
        }
        // Each field is a separate read, add and save. Example: coin 10, allcoin 300 and
        // addUserCoin(5) give coin 15 and allcoin 305; a negative amount subtracts.
        updateField("coin", readLong("coin") + coin);
        updateField("allcoin", readLong("allcoin") + coin);
        EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_LOAD_USER_COIN, 0));
    }

    @Override
    public void addBrowseTimes(int browseTimes) {
        if (isLogin()) {
            // Unlike addUserCoin, no event is posted.
            updateField("browseTimes", readLong("browseTimes") + browseTimes);
        }
    }

    @Override
    public String getAppInfo() {
        // If a put throws, the fields already added are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("platform", "android");
            json.put("version", AppUtil.getVersionName(com.dalvetor.project.main.DalveTorApplication.getsIntance()));
            json.put("versionCode", AppUtil.getVersionCode(com.dalvetor.project.main.DalveTorApplication.getsIntance()));
            json.put("deviceToken", AppUtil.getClientId());
            json.put("isLogin", isLogin());
            json.put("userId", getUserId());
            json.put("username", getUsername());
            json.put("avatar", getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** Nothing is queued for the "mysterious task" check in this build. */
    @Override
    public void checkArcaneTask() {
    }

    // ---------------------------------------------------------------- user info

    @Override
    public void loadMasterInfo() {
        // Does nothing while logged out; the request is made for the current user id.
        if (!isLogin()) {
            return;
        }
        ApiFactory.getApi(UserApi.class).getMasterInfo(getUserId(), new HttpCallback<MasterInfo>() {
            @Override
            public void onSuccess(int code, MasterInfo data, Object... headers) {
                // Login is checked again on reply, so a logout during the request is not undone by
                // saving the reply. The event is posted on success and failure alike.
                if (data != null && isLogin()) {
                    saveMasterInfo(data);
                }
                EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_LOAD_USER_INFO, code));
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_LOAD_USER_INFO, code));
            }
        });
    }

    @Override
    public void initUserInfo() {
        // Passing null to getUserCoin means the coin result is reported only through the
        // UserEvent.
        if (isLogin()) {
            loadMasterInfo();
            getUserCoin(null);
        }
    }

    @Override
    public void loadUserCenterInfo() {
        if (!isLogin()) {
            return;
        }
        // Uses a raw HttpCallback and re-parses data.toString() into UserCenterInfo; a parse
        // failure keeps the previous value, and the event is posted either way.
        ApiFactory.getApi(UserApi.class).getUserUnreadMsg(new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... headers) {
                if (data != null) {
                    try {
                        mUserCenterInfo = GsonUtil.getGson().fromJson(data.toString(), UserCenterInfo.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_LOAD_USER_CENTER, code));
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_LOAD_USER_CENTER, code));
            }
        });
    }

    @Override
    public UserCenterInfo getUserCenterInfo() {
        return mUserCenterInfo;
    }

    @Override
    public void updateMasterInfo(String key, String value, final HandlerCallback callback) {
        // No login check is made here. A returned MasterInfo replaces the stored one; otherwise
        // the single key is applied locally as a string.
        ApiFactory.getApi(UserApi.class).updateMasterInfo(key, value, new HttpCallback<MasterInfo>() {
            @Override
            public void onSuccess(int code, MasterInfo data, Object... headers) {
                if (data != null) {
                    saveMasterInfo(data);
                } else {
                    updateField(key, value);
                }
                EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_LOAD_USER_INFO, code));
                if (callback != null) {
                    callback.onHandleSuccess(message(headers));
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onHandleFail(code, msg);
                }
            }
        });
    }

    @Override
    public void modifyAccountAvatar(final File file, final HandlerCallback callback) {
        // Three steps in sequence: fetch an upload token, upload the file to Qiniu under a new
        // "avatar/<uuid>.jpg" key, then save the resulting URL as the "img" field on the server. A
        // failure at any step ends in callback.onHandleFail.
        ApiFactory.getApi(UserApi.class).getAvatarToken(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data, Object... headers) {
                String token = "";
                if (data != null) {
                    // The token is taken from "uploadToken", else "token", else the "result"
                    // string, which may be "".
                    token = data.optString("uploadToken", data.optString("token", data.optString("result")));
                }
                final String key = "avatar/" + CreateUUid.creatUUID() + ".jpg";
                QiNiuUploadManager.uploadFile2QiNiu(file, null, new QiNiuUploadManager.IonUploadCallback() {
                    @Override
                    public void onUploadProgress(String upKey, double percent) {
                    }

                    @Override
                    public void onUploadCallback(int retCode, String upKey, JSONObject ret) {
                        // The upload reply's "url" is preferred; without one, the upload key
                        // itself is saved as the avatar value.
                        String url = ret != null ? ret.optString("url") : "";
                        if (TextUtils.isEmpty(url)) {
                            url = upKey;
                        }
                        final String avatar = url;
                        updateMasterInfo("img", avatar, new HandlerCallback() {
                            @Override
                            public void onHandleSuccess(String msg) {
                                // Applied locally only after the server accepts it. Together with
                                // updateMasterInfo this posts two EVENT_LOAD_USER_INFO events, and
                                // the caller receives the avatar URL rather than the server
                                // message.
                                updateAvatar(avatar);
                                if (callback != null) {
                                    callback.onHandleSuccess(avatar);
                                }
                            }

                            @Override
                            public void onHandleFail(int errorCode, String errorMsg) {
                                if (callback != null) {
                                    callback.onHandleFail(errorCode, errorMsg);
                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadFail(int failCode, String upKey) {
                        if (callback != null) {
                            callback.onHandleFail(failCode, "头像上传失败");
                        }
                    }
                }, token, key);
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onHandleFail(code, msg);
                }
            }
        });
    }

    @Override
    public void bindingWx(String unionId, final HandlerCallback callback) {
        ApiFactory.getApi(UserApi.class).bindingWeixin(unionId, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject data, Object... headers) {
                // The binding flag is set locally on any success, whatever the reply body holds.
                updateField("hasBindingWeiXin", true);
                EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_LOAD_USER_INFO, code));
                if (callback != null) {
                    callback.onHandleSuccess(message(headers));
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onHandleFail(code, msg);
                }
            }
        });
    }

    private static String message(Object... headers) {
        // The success message travels as the first header; this returns "" when it is absent.
        return headers != null && headers.length > 0 && headers[0] != null ? headers[0].toString() : "";
    }

    // ---------------------------------------------------------------- coins, sign-in, tasks

    @Override
    public void getUserCoin(final CoinCallback coinCallback) {
        // Logged out: the callback gets code 202 with the not-logged-in message and no request is
        // sent.
        if (!isLogin()) {
            if (coinCallback != null) {
                coinCallback.onError(202, "用户未登录！");
            }
            return;
        }
        ApiFactory.getApi(UserApi.class).getUserCoin(new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... headers) {
                // The coin value comes from "coin", else "result"; allcoin and weekcoin are stored
                // only when present. A non-JSON reply is used through toString().
                String coin = "";
                if (data instanceof JSONObject) {
                    JSONObject json = (JSONObject) data;
                    coin = json.optString("coin", json.optString("result"));
                    if (json.has("allcoin")) {
                        updateField("allcoin", json.optLong("allcoin"));
                    }
                    if (json.has("weekcoin")) {
                        updateField("weekcoin", json.optLong("weekcoin"));
                    }
                } else if (data != null) {
                    coin = data.toString();
                }
                // Example: {"coin":"120","allcoin":500} stores coin 120 as a number and allcoin
                // 500. A non-numeric coin is stored as a string, and an empty coin leaves the
                // field alone, though the event and callback still fire.
                if (!TextUtils.isEmpty(coin)) {
                    try {
                        updateField("coin", Long.parseLong(coin));
                    } catch (NumberFormatException e) {
                        updateField("coin", coin);
                    }
                }
                EventBus.getDefault().post(new UserEvent(UserEvent.EVENT_LOAD_USER_COIN, code));
                if (coinCallback != null) {
                    coinCallback.onGetCoin(coin);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (coinCallback != null) {
                    coinCallback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void getCoinRecord(int pager, long startTime, final CoinRecordCallback callback) {
        ApiFactory.getApi(UserApi.class).getCoinLogs(0, pager, new HttpCallback<List<CoinRecordBean>>() {
            @Override
            public void onSuccess(int code, List<CoinRecordBean> data, Object... headers) {
                // A null list is delivered as an empty list.
                if (callback != null) {
                    callback.onGetCoinRecord(data == null ? new ArrayList<CoinRecordBean>() : data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void checkSignInfo(final SignCallback listener) {
        if (!isLogin()) {
            if (listener != null) {
                listener.onError(202, "用户未登录！");
            }
            return;
        }
        ApiFactory.getApi(UserApi.class).checkSignInfo(new HttpCallback<SignInfo>() {
            @Override
            public void onSuccess(int code, SignInfo data, Object... headers) {
                // A successful reply marks the check as done even when data is null; isSignIn then
                // reports false.
                mSignInfo = data;
                mCheckSignIn = true;
                if (listener != null) {
                    listener.onCheckSignInfo(data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (listener != null) {
                    listener.onError(code, msg);
                }
            }
        });
    }

    @Override
    public void signIn(final SignCallback callback) {
        if (!isLogin()) {
            if (callback != null) {
                callback.onError(202, "用户未登录！");
            }
            return;
        }
        ApiFactory.getApi(UserApi.class).signIn(new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... headers) {
                // The caller's success callback gets the reply body's text, or "" when there is
                // none, before the refresh steps below run.
                String msg = data == null ? "" : data.toString();
                if (callback != null) {
                    callback.onSignInSuccess(msg);
                }
                // SystemEvent 3 makes TabMainUI show NewSignDialog with the refreshed sign info.
                checkSignInfo(new SignCallback() {
                    @Override
                    public void onSignInSuccess(String message) {
                    }

                    @Override
                    public void onCheckSignInfo(SignInfo info) {
                        EventBus.getDefault().post(new com.dalvetor.project.model.event.SystemEvent(com.dalvetor.project.model.event.SystemEvent.CHECK_SIGN));
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
                // Coins are refreshed after sign-in with no callback, so only the UserEvent
                // reports the new balance. Failures of the sign-info recheck are ignored.
                getUserCoin(null);
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    @Override
    public SignInfo getSignInfo() {
        return mSignInfo;
    }

    @Override
    public boolean isCheckSignIn() {
        return mCheckSignIn;
    }

    @Override
    public boolean isSignIn() {
        // False both before any check and after a check that returned no data.
        return mSignInfo != null && mSignInfo.isSignIn();
    }

    @Override
    public void loadTask(final TaskCallback callback) {
        ApiFactory.getApi(UserApi.class).loadTask(new HttpCallback<List<TaskInfo>>() {
            @Override
            public void onSuccess(int code, List<TaskInfo> data, Object... headers) {
                // A null reply is stored as an empty list, and the callback receives the same list
                // object that getLocalTask returns.
                mTasks = data == null ? new ArrayList<TaskInfo>() : data;
                if (callback != null) {
                    callback.onLoadTask(mTasks);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    @Override
    public List<TaskInfo> getLocalTask() {
        // Returns the cached list itself, so changes made by a caller show up in later reads.
        return mTasks;
    }

    @Override
    public void MainIconBarData(final ArticleModel.MyLifeBarCallback callback) {
        ApiFactory.getApi(CommonApi.class).getMyLifeBar(new HttpCallback<List<MyLifeNavBar.ResultBean>>() {
            @Override
            public void onSuccess(int code, List<MyLifeNavBar.ResultBean> data, Object... headers) {
                if (callback != null) {
                    // The list is passed on unchanged and may be null, unlike the other list
                    // callbacks here.
                    callback.onGetIndexData(data, message(headers));
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onGetIndexDataFail(code, msg);
                }
            }
        });
    }

    // ---------------------------------------------------------------- comments, favorites, messages

    @Override
    public void loadMyComments(String userId, final CommentsCallback callback, int page) {
        ApiFactory.getApi(UserApi.class).loadMyComments(userId, page, commentsCallback(callback));
    }

    @Override
    public void loadReplyMeComments(int page, CommentsCallback callback) {
        ApiFactory.getApi(UserApi.class).loadReplyMeComments(page, commentsCallback(callback));
    }

    /**
     * Same null-to-empty mapping as ArticleCommentsInteractor.listCallback, shared by both comment
     * lists here.
     */
    private static HttpCallback<List<CommentInfo>> commentsCallback(final CommentsCallback callback) {
        return new HttpCallback<List<CommentInfo>>() {
            @Override
            public void onSuccess(int code, List<CommentInfo> data, Object... headers) {
                if (callback != null) {
                    callback.onLoadComments(data == null ? new ArrayList<CommentInfo>() : data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        };
    }

    @Override
    public void loadMyFavorite(int page, final FavoriteCallback callback) {
        ApiFactory.getApi(UserApi.class).loadMyFavorite(page, new HttpCallback<List<CollectionsInfo>>() {
            @Override
            public void onSuccess(int code, List<CollectionsInfo> data, Object... headers) {
                if (callback != null) {
                    callback.onLoadFavorite(data == null ? new ArrayList<CollectionsInfo>() : data);
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        });
    }

    /**
     * Reports the id the caller passed in, not anything from the reply; added picks which callback
     * method fires.
     */
    private static HttpCallback favoriteChange(final String id, final boolean added, final FavoriteCallback callback) {
        return new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... headers) {
                if (callback != null) {
                    if (added) {
                        callback.onAddFavorite(id);
                    } else {
                        callback.onRemoveFavorite(id);
                    }
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }
        };
    }

    @Override
    public void removeFavoriteById(String id, FavoriteCallback callback) {
        ApiFactory.getApi(UserApi.class).removeFavoriteById(id, favoriteChange(id, false, callback));
    }

    @Override
    public void removeFavoriteSrcId(String id, int type, FavoriteCallback callback) {
        ApiFactory.getApi(UserApi.class).removeFavoriteBySrcId(id, type, favoriteChange(id, false, callback));
    }

    @Override
    public void addFavoriteSrcId(String srcId, int type, FavoriteCallback callback) {
        ApiFactory.getApi(UserApi.class).addFavoriteById(srcId, type, favoriteChange(srcId, true, callback));
    }

    @Override
    public void loadMasterMessage(int page, final MessageCallback callback) {
        ApiFactory.getApi(UserApi.class).loadMasterMsg(page, new HttpCallback<List<MessageInfo>>() {
            @Override
            public void onSuccess(int code, List<MessageInfo> data, Object... headers) {
                if (callback != null) {
                    int unread = 0;
                    String mac = "";
                    // The unread count is used only when the second header is an Integer, and the
                    // third header is passed on as a string; they default to 0 and "".
                    if (headers != null && headers.length > 1 && headers[1] instanceof Integer) {
                        unread = (Integer) headers[1];
                    }
                    if (headers != null && headers.length > 2 && headers[2] != null) {
                        mac = headers[2].toString();
                    }
                    callback.onLoadMessage(data == null ? new ArrayList<MessageInfo>() : data, unread, mac);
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

    // ---------------------------------------------------------------- Observables

    @Override
    public Observable<List<AchievementInfo>> getAllAchievements() {
        // A request is sent on each subscription, with the user id read at that time. It emits one
        // list (empty for null) and completes, or fails with ApiException.
        return Observable.create(emitter -> ApiFactory.getApi(UserApi.class).getAllAchievement(getUserId(),
                new HttpCallback<List<AchievementInfo>>() {
                    @Override
                    public void onSuccess(int code, List<AchievementInfo> data, Object... headers) {
                        emitter.onNext(data == null ? new ArrayList<AchievementInfo>() : data);
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(int code, String msg, Object... headers) {
                        emitter.onError(new ApiException(msg, code));
                    }
                }));
    }

    @Override
    public Observable setUserAchievement(final AchievementInfo achievement) {
        return Observable.create(emitter -> {
            String id = "";
            try {
                // The id is read through the Gson tree, so it does not depend on the entity's
                // accessors. A missing or unreadable id becomes "" and the request is still sent.
                JsonElement element = GsonUtil.getGson().toJsonTree(achievement).getAsJsonObject().get("id");
                id = element == null || element.isJsonNull() ? "" : element.getAsString();
            } catch (Exception ignored) {
            }
            ApiFactory.getApi(UserApi.class).setUserAchievement(getUserId(), id, new HttpCallback() {
                @Override
                public void onSuccess(int code, Object data, Object... headers) {
                    emitter.onNext(data == null ? "" : data);
                    emitter.onComplete();
                    // After completion the user info is reloaded, which posts
                    // EVENT_LOAD_USER_INFO.
                    loadMasterInfo();
                }

                @Override
                public void onError(int code, String msg, Object... headers) {
                    emitter.onError(new ApiException(msg, code));
                }
            });
        });
    }

    @Override
    public Observable<UserCenterNewMsgCount> getUserNewMsgCount() {
        return Observable.create(emitter -> ApiFactory.getApi(UserApi.class).getUserNewMsgCount(getUserId(),
                new HttpCallback<UserCenterNewMsgCount>() {
                    @Override
                    public void onSuccess(int code, UserCenterNewMsgCount data, Object... headers) {
                        // A null body completes without emitting, so subscribers see only
                        // onComplete.
                        if (data != null) {
                            emitter.onNext(data);
                        }
                        emitter.onComplete();
                    }

                    @Override
                    public void onError(int code, String msg, Object... headers) {
                        emitter.onError(new ApiException(msg, code));
                    }
                }));
    }
}
