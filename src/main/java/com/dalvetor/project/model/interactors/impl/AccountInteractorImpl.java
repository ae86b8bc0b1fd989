/*
 * Runs the account flows by calling UserApi from ApiFactory and adapting each HttpCallback into
 * the caller's callback. The flows are password, code and wechatLogin logins, logout,
 * registration, password and phone changes, verification-code requests and a YouzanSDK login. The
 * class holds no fields; session state is written through MasterManager.getInteractor(). Logins
 * use onLogin, while registration, phone binding and phone change use saveMasterInfo. Several
 * successes also post EventBus events (UserEvent, AboutMyTabEvent). In every such flow the local
 * session is updated before any event is posted or the caller's callback fires.
 */
package com.dalvetor.project.model.interactors.impl;

import android.text.TextUtils;

import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.CommonPreference;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.event.AboutMyTabEvent;
import com.dalvetor.project.model.event.UserEvent;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInteractorImpl implements AccountInteractor {
    /**
     * Nothing to set up, since the class keeps no fields of its own.
     */
    @Override
    public synchronized void init() {

    }

    /**
     * Password login. Only a non-null MasterInfo counts as success: it goes to onLogin first,
     * then, when a callback was given, AboutMyTabEvent.LoginSucce is posted and onLoginSuccess
     * fires. A null body ends with neither callback method called.
     */
    @Override
    public void login(String account, String password, boolean autoLogin, final AccountCallback callback) {
        ApiFactory.getApi(UserApi.class).userLogin(account, password, autoLogin, new HttpCallback<MasterInfo>() {
            @Override
            public void onSuccess(int statusCode, MasterInfo masterInfo, Object... extra) {
                if (masterInfo != null) {
                    MasterManager.getInteractor().onLogin(masterInfo);
                    if (callback != null) {
                        // Of the three login paths, only this one posts AboutMyTabEvent; loginMsg
                        // and wechatLogin skip it.
                        EventBus.getDefault().post(new AboutMyTabEvent(AboutMyTabEvent.LoginSucce));
                        callback.onLoginSuccess(masterInfo);
                    }
                }
            }

            // Server failures pass through unchanged as onLoginFail(statusCode, errorStatus).
            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onLoginFail(statusCode, errorStatus);
                }
            }
        });
    }

    /**
     * Same flow as login, but it sends a code through userLoginMsg instead of a password and posts
     * no event after onLogin.
     */
    @Override
    public void loginMsg(String account, String code, boolean autoLogin, final AccountCallback callback) {
        ApiFactory.getApi(UserApi.class).userLoginMsg(account, code, autoLogin, new HttpCallback<MasterInfo>() {
            @Override
            public void onSuccess(int statusCode, MasterInfo masterInfo, Object... extra) {
                if (masterInfo != null) {
                    MasterManager.getInteractor().onLogin(masterInfo);
                    if (callback != null) {
                        callback.onLoginSuccess(masterInfo);
                    }
                }
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onLoginFail(statusCode, errorStatus);
                }
            }
        });
    }

    /**
     * The response body decides the outcome: an unbound identity, a logged-in user, or a failure.
     */
    @Override
    public void wechatLogin(String code, final WechatLoginCallback callback) {
        ApiFactory.getApi(UserApi.class).wechatLogin(code, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseObj, Object... extra) {
                if (responseObj != null) {
                    // unionId is tested before user, so a body holding both takes this branch. The
                    // identity is reported as unregistered and nothing is stored locally;
                    // bindPhone accepts such a unionId later.
                    if (responseObj.has("unionId")) {
                        if (callback != null) {
                            try {
                                callback.onUnregister(responseObj.getString("unionId"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if(responseObj.has("user")){
                        try {
                            // The user value is read as a string and parsed with the shared Gson.
                            // A JSONException or a Gson failure falls through to the catch below.
                            MasterInfo info = BaseHttpApi.getGson().fromJson(responseObj.getString("user"), MasterInfo.class);
                            String accessToken = responseObj.optString("accessToken");
                            // optString gives an empty string when accessToken is absent, and the
                            // isEmpty check then leaves any stored token untouched. A present
                            // token is stored before getJsFilter and onLogin run.
                            if(!TextUtils.isEmpty(accessToken)){
                                CommonPreference.putAccessToken(accessToken);
                            }
                            // Called with a null callback, so its outcome is not observed here.
                            ApiFactory.getApi(CommonApi.class).getJsFilter(null);
                            MasterManager.getInteractor().onLogin(info);
                            if (callback != null) {
                                callback.onLoginSuccess(info);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // This onError is the anonymous callback's own method, so parse
                            // failures reach the caller as onLoginFail(-1, message), the same way
                            // server errors do.
                            onError(-1,"解析错误");
                        }
                    }else {
                        // Reached when the body has neither unionId nor user, for example
                        // {"status":1}; a null body takes the same path below.
                        onError(-1,"未知错误");
                    }
                } else {
                    onError(-1,"未知错误");
                }
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onLoginFail(statusCode, errorStatus);
                }
            }
        });
    }

    /**
     * Clears the local session on both success and error, so the user is signed out locally even
     * when the server call fails. callback must not be null, because both paths call it directly.
     */
    @Override
    public void logout(final HandlerCallback callback) {
        ApiFactory.getApi(UserApi.class).userLogout(new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... extra) {
                MasterManager.getInteractor().cleanMaster();
                callback.onHandleSuccess("");
            }

            @Override
            public void onError(int code, String errorStatus, Object... extra) {
                MasterManager.getInteractor().cleanMaster();
                callback.onHandleFail(code, errorStatus);
            }
        });
    }

    /**
     * Registration stores the returned MasterInfo with saveMasterInfo rather than onLogin. It then
     * reports success and posts two UserEvents in order: EVENT_LOAD_USER_INFO, then EVENT_LOGIN,
     * both with code 0.
     */
    @Override
    public void register(String account, String authCode, String password, String recommendCode, final RegisterCallback callback) {
        ApiFactory.getApi(UserApi.class).register(account, authCode, password, recommendCode, new HttpCallback<MasterInfo>() {
            @Override
            public void onSuccess(int statusCode, MasterInfo masterInfo, Object... extra) {
                // All of the success work, including saving the MasterInfo and posting both
                // events, sits inside this check, so it happens only when a callback was given.
                if (callback != null) {
                    MasterManager.getInteractor().saveMasterInfo(masterInfo);
                    if (callback != null) {
                        callback.onRegisterSuccess(masterInfo);
                    }

                    UserEvent mUserEvent = new UserEvent(UserEvent.EVENT_LOAD_USER_INFO, 0);
                    EventBus.getDefault().post(mUserEvent);

                    UserEvent event = new UserEvent(UserEvent.EVENT_LOGIN, 0);
                    EventBus.getDefault().post(event);

                }
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onRegisterFail(statusCode, errorStatus);
                }
            }
        });
    }

    /**
     * Forwards the server's message string on success and changes no local state.
     */
    @Override
    public void resetPwd(String phone, String authCode, String newPwd, final HandlerCallback callback) {
        ApiFactory.getApi(UserApi.class).resetPwd(phone, authCode, newPwd, new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String message, Object... extra) {
                if (callback != null) {
                    callback.onHandleSuccess(message);
                }
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onHandleFail(statusCode, errorStatus);
                }
            }
        });
    }

    /**
     * Same pass-through as resetPwd, with the old password in place of a phone and code; the
     * cached MasterInfo is not touched.
     */
    @Override
    public void modifyPwd(String oldPwd, String newPwd, final HandlerCallback callback) {
        ApiFactory.getApi(UserApi.class).modifyPwd(oldPwd, newPwd, new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String message, Object... extra) {
                if (callback != null) {
                    callback.onHandleSuccess(message);
                }
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onHandleFail(statusCode, errorStatus);
                }
            }
        });
    }

    /**
     * On success the cached MasterInfo is marked as having a password, then EVENT_SET_PWD is
     * posted, then the callback fires. As in register, all of this runs only when a callback was
     * given, and getMasterInfo() must return a non-null object here.
     */
    @Override
    public void setPwd(String newPwd, final HandlerCallback callback) {
        ApiFactory.getApi(UserApi.class).setPassword(newPwd, new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String message, Object... extra) {
                if (callback != null) {
                    MasterManager.getInteractor().getMasterInfo().setHasPassword(true);
                    UserEvent event = new UserEvent(UserEvent.EVENT_SET_PWD, 0);
                    EventBus.getDefault().post(event);
                    callback.onHandleSuccess(message);
                }
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onHandleFail(statusCode, errorStatus);
                }
            }
        });
    }

    /**
     * Any data the server returns is dropped, and success always reports an empty string to the
     * caller.
     */
    @Override
    public void getRegisterValidateCode(String phone, String token, final AuthCodeCallback callback) {
        ApiFactory.getApi(UserApi.class).getRegisterAuthCode(phone, token, new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... extra) {
                if (callback != null) {
                    callback.onGetAuthCodeSuccess("");
                }
            }

            @Override
            public void onError(int code, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onGetAuthCodeFail(code, errorStatus);
                }
            }
        });
    }

    /**
     * Same shape as getRegisterValidateCode, but it calls getResetPwdAuthCode on UserApi.
     */
    @Override
    public void getResetPwdValidateCode(String phone, String token, final AuthCodeCallback callback) {
        ApiFactory.getApi(UserApi.class).getResetPwdAuthCode(phone, token, new HttpCallback() {
            @Override
            public void onSuccess(int code, Object data, Object... extra) {
                if (callback != null) {
                    callback.onGetAuthCodeSuccess("");
                }
            }

            @Override
            public void onError(int code, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onGetAuthCodeFail(code, errorStatus);
                }
            }
        });
    }

    /**
     * Sends the phone with an image code through authTheCode; like the other code requests,
     * success reports an empty string rather than server data.
     */
    @Override
    public void getResetPwdAuthCode(String phone, String imageCode, final AuthCodeCallback callback) {
        ApiFactory.getApi(UserApi.class).authTheCode(phone, imageCode, new HttpCallback() {
            @Override
            public void onSuccess(int statusCode, Object data, Object... extra) {
                if (callback != null) {
                    callback.onGetAuthCodeSuccess("");
                }
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onGetAuthCodeFail(statusCode, errorStatus);
                }
            }
        });
    }

    /**
     * Shares getModifyPhoneValidateCode with getNewValidateCode; the two differ only in the
     * boolean, false here and true there. The server's string is forwarded, and callback must not
     * be null.
     */
    @Override
    public void getOriginalValidateCode(String phone, String token, final AuthCodeCallback callback) {
        ApiFactory.getApi(UserApi.class).getModifyPhoneValidateCode(phone, token, false, new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Object... extra) {
                callback.onGetAuthCodeSuccess(data);
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                callback.onGetAuthCodeFail(statusCode, errorStatus);
            }
        });
    }

    /**
     * Forwards the server's string to onGetAuthCodeSuccess; the callback is invoked without a null
     * check, so it must be supplied.
     */
    @Override
    public void getBindValidateCode(String phone, String token, final AuthCodeCallback callback) {
        ApiFactory.getApi(UserApi.class).getBindValidateCode(phone, token, new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Object... extra) {
                callback.onGetAuthCodeSuccess(data);
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                callback.onGetAuthCodeFail(statusCode, errorStatus);
            }
        });
    }

    /**
     * Same call as getOriginalValidateCode with the flag set to true.
     */
    @Override
    public void getNewValidateCode(String phone, String token, final AuthCodeCallback callback) {
        ApiFactory.getApi(UserApi.class).getModifyPhoneValidateCode(phone, token, true, new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Object... extra) {
                callback.onGetAuthCodeSuccess(data);
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                callback.onGetAuthCodeFail(statusCode, errorStatus);
            }
        });
    }

    /**
     * Pure pass-through: the server string or the failure goes straight to the callback, which
     * must not be null.
     */
    @Override
    public void checkValidateCode(String phone, String validateCode, final HandlerCallback callback) {
        ApiFactory.getApi(UserApi.class).checkValidateCode(phone, validateCode, new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Object... extra) {
                callback.onHandleSuccess(data);
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                callback.onHandleFail(statusCode, errorStatus);
            }
        });
    }

    /**
     * The server's returned string becomes both the phone and the username of the cached
     * MasterInfo, which is then saved. If data is some number N, getUsername() afterwards yields N
     * too.
     */
    @Override
    public void modifyPhone(String phone, String authCode, final HandlerCallback callback) {
        ApiFactory.getApi(UserApi.class).modifyPhone(phone, authCode, new HttpCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String data, Object... extra) {
                MasterInfo info = MasterManager.getInteractor().getMasterInfo();
                info.setPhone(data);
                info.setUsername(data);
                MasterManager.getInteractor().saveMasterInfo(info);
                // Unlike register and bindPhone, this event carries the server status code instead
                // of 0.
                UserEvent event = new UserEvent(UserEvent.EVENT_LOAD_USER_INFO, statusCode);
                EventBus.getDefault().post(event);

                callback.onHandleSuccess(data);
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                callback.onHandleFail(statusCode, errorStatus);
            }
        });
    }

    /**
     * Takes a unionId, such as the one wechatLogin passes to onUnregister. Success is handled like
     * register: saveMasterInfo, onLoginSuccess, then EVENT_LOAD_USER_INFO and EVENT_LOGIN, all
     * only when a callback was given.
     */
    @Override
    public void bindPhone(String phone, String code, String unionId, String inviteCode, final AccountCallback callback) {
        // UserApi.bindingPhone takes the unionId first, so the arguments are reordered here.
        ApiFactory.getApi(UserApi.class).bindingPhone(unionId, phone, code, inviteCode, new HttpCallback<MasterInfo>() {
            @Override
            public void onSuccess(int statusCode, MasterInfo masterInfo, Object... extra) {
                if (callback != null) {
                    MasterManager.getInteractor().saveMasterInfo(masterInfo);
                    if (callback != null) {
                        callback.onLoginSuccess(masterInfo);
                    }

                    UserEvent mUserEvent = new UserEvent(UserEvent.EVENT_LOAD_USER_INFO, 0);
                    EventBus.getDefault().post(mUserEvent);

                    UserEvent event = new UserEvent(UserEvent.EVENT_LOGIN, 0);
                    EventBus.getDefault().post(event);

                }
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                if (callback != null) {
                    callback.onLoginFail(statusCode, errorStatus);
                }
            }
        });
    }

    /**
     * Nothing to release, since no fields or subscriptions are held.
     */
    @Override
    public void release() {

    }

    /**
     * Builds a YouzanToken from three response fields and hands it to YouzanSDK.sync before
     * reporting success with the same token. optString is used, so a missing key does not throw.
     * callback must not be null, because both paths call it directly.
     */
    @Override
    public void youzanLogin(final YouzanLoginCallback callback) {
        ApiFactory.getApi(UserApi.class).youzanLogin(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int statusCode, JSONObject responseObj, Object... extra) {

                YouzanToken youzanToken = new YouzanToken();
                youzanToken.setAccessToken(responseObj.optString("access_token"));
                youzanToken.setCookieKey(responseObj.optString("cookie_key"));
                youzanToken.setCookieValue(responseObj.optString("cookie_value"));

                // Uses the application context, so the sync is not tied to any screen. It runs
                // before onLoginSuccess, so the SDK has already received the token when the caller
                // reacts.
                YouzanSDK.sync(DalveTorApplication.getApplication(), youzanToken);
                callback.onLoginSuccess(youzanToken);
            }

            @Override
            public void onError(int statusCode, String errorStatus, Object... extra) {
                callback.onLoginFail(statusCode, errorStatus);
            }
        });
    }
}
