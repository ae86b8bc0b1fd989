/*
 * Implements UserApi as a thin client over the request helpers apiGet, apiPost and authPost. Each
 * method builds a string parameter map, sends it to one server path and turns the ResponseCallback
 * reply into calls on the caller's HttpCallback. Most methods start from getBaseBaseParams, while
 * register, resetPwd, both logins, bindingPhone and the weixin login build a fresh HashMap
 * carrying platform "0", the version code and a device token. A reply counts as success only when
 * code is 0: data is then passed through raw, parsed with Gson into entity or list types, or
 * reduced to the server message, and other codes are routed to onError. userLogin, userLoginMsg,
 * register and bindingPhone also save a returned access token in CommonPreference before calling
 * back.
 */
package com.dalvetor.project.model.api.impl;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.CommonPreference;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.CommonApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.UserApi;
import com.dalvetor.project.model.domain.home.CommentInfo;
import com.dalvetor.project.model.domain.home.theme.MyAboutAllListBean;
import com.dalvetor.project.model.domain.home.theme.MyAboutAllListTwoBean;
import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.domain.profile.MessageInfo;
import com.dalvetor.project.model.entity.AchievementInfo;
import com.dalvetor.project.model.entity.CoinRecordBean;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.entity.SignInfo;
import com.dalvetor.project.model.entity.SysUser;
import com.dalvetor.project.model.entity.TaskInfo;
import com.dalvetor.project.model.entity.UserCenterNewMsgCount;
import com.dalvetor.project.model.http.ResponseCallback;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.common.MD5Util;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no instance fields of its own. Each call's state lives only in its local params map and
 * its anonymous ResponseCallback, while sGson, getGson, getBaseBaseParams and the request helpers
 * come from the supertypes.
 */
public class UserApiImpl extends BaseHttpApi implements UserApi {
    @Override
    public void getRegisterAuthCode(String phone, String imageValidCode, HttpCallback callback) {
        // Starts from the map returned by getBaseBaseParams and adds the phone and image code on
        // top; since Map.put overwrites, a key equal to a base entry would replace it.
        Map<String, String> params = getBaseBaseParams();

        params.put("phone", phone);
        params.put("imageValidCode", imageValidCode);
        // The same path is given as both string arguments, the same pair getRegisterValidateCode
        // uses; on code 0 only the server message reaches the caller and data is not read.
        apiGet("/validateCode/getRegisterPhoneValidateCode", "/validateCode/getRegisterPhoneValidateCode", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                // Callers must pass a non-null callback, because a code-0 reply calls it directly;
                // only the nonzero branch and onError check for null.
                if (code == 0) {
                    callback.onSuccess(code, message);
                } else {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void authTheCode(String phone, String imageValidCode, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();

        params.put("phone", phone);
        params.put("imageValidCode", imageValidCode);
        // POSTs phone and image code to the login code path. The second string argument is the
        // lost-password path, the same value getResetPwdAuthCode passes; reply handling matches
        // getRegisterAuthCode.
        apiPost("/validateCode/getLoginValidateCode", "/validateCode/getLosePassValidateCode", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    callback.onSuccess(code, message);
                } else {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void getSpecialClassificationLib(final HttpCallback<List<MyAboutAllListBean>> callback) {
        // Sends only the base parameters and parses the "array" key of data into
        // MyAboutAllListBean items.
        Map<String, String> params = getBaseBaseParams();

        apiGet("/specialTopic/getSpecialClassificationLib", "/specialTopic/getSpecialClassificationLib", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                // Both conditions must hold, so a nonzero code with a non-null callback ends here
                // with no call at all; only the onError path below reports those failures.
                if (callback != null && code == 0) {
                    // The anonymous TypeToken subclass keeps the List element type at runtime,
                    // which Gson needs to build MyAboutAllListBean objects rather than generic
                    // maps.
                    Type type = new TypeToken<List<MyAboutAllListBean>>() {
                    }.getType();
                    try {
                        // getString throws JSONException when "array" is absent, which becomes
                        // onError with code 0 and the server message; a Gson parse error of the
                        // text itself is not caught by this clause.
                        List<MyAboutAllListBean> classifications = sGson.fromJson(data.getString("array"), type);
                        callback.onSuccess(code, classifications, message);
                    } catch (JSONException e) {
                        callback.onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void getSpecialClassificationLibTwo(String baseClassificationLibId, final HttpCallback<List<MyAboutAllListTwoBean>> callback) {
        // Lists the special topics under one base classification id, with the same "array" parsing
        // as getSpecialClassificationLib but into MyAboutAllListTwoBean.
        Map<String, String> params = getBaseBaseParams();

        params.put("baseClassificationLibId", baseClassificationLibId);
        // page and pageSize are fixed at "1" and "10", and the method takes no paging argument, so
        // only that first page can be requested through it.
        params.put("page", "1");
        params.put("pageSize", "10");

        apiGet("/specialTopic/getSpecialListByBaseClassId", "/specialTopic/getSpecialClassificationLib", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (callback != null && code == 0) {
                    Type type = new TypeToken<List<MyAboutAllListTwoBean>>() {
                    }.getType();
                    try {
                        List<MyAboutAllListTwoBean> specialTopics = sGson.fromJson(data.getString("array"), type);
                        callback.onSuccess(code, specialTopics, message);
                    } catch (JSONException e) {
                        callback.onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void getSpecialClassificationLibTwoName(String name, final HttpCallback<List<MyAboutAllListTwoBean>> callback) {
        // Uses the same endpoint as getSpecialClassificationLibTwo, but the classification id is
        // sent as an empty value and the caller's name is added, making the name the only value
        // the caller chooses.
        Map<String, String> params = getBaseBaseParams();

        params.put("baseClassificationLibId", "");
        params.put("page", "1");
        params.put("pageSize", "10");
        params.put("name", name);

        apiGet("/specialTopic/getSpecialListByBaseClassId", "/specialTopic/getSpecialClassificationLib", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (callback != null && code == 0) {
                    Type type = new TypeToken<List<MyAboutAllListTwoBean>>() {
                    }.getType();
                    try {
                        List<MyAboutAllListTwoBean> specialTopics = sGson.fromJson(data.getString("array"), type);
                        callback.onSuccess(code, specialTopics, message);
                    } catch (JSONException e) {
                        callback.onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }


    @Override
    public void getResetPwdAuthCode(String phone, String imageValidCode, HttpCallback callback) {
        // Requests the lost-password verification code; like getRegisterAuthCode it needs a phone
        // and image code and reports only the server message on code 0.
        Map<String, String> params = getBaseBaseParams();

        params.put("phone", phone);
        params.put("imageValidCode", imageValidCode);

        // Sent with apiPost, while the register code request uses apiGet.
        apiPost("/validateCode/getLosePassValidateCode", "/validateCode/getLosePassValidateCode", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    callback.onSuccess(code, message);
                } else {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void resetPwd(String phone, String code, String password, HttpCallback<String> callback) {
        // Builds a fresh HashMap instead of calling getBaseBaseParams, so only the fields put
        // below are sent: platform, SMS code, phone, hashed password, version code and client id.
        Map<String, String> params = new HashMap<>();
        params.put("platform", "0");
        params.put("code", code);
        params.put("phone", phone);
        // Only the MD5Util digest of the new password is sent, as register, modifyPwd and
        // setPassword also do.
        params.put("password", MD5Util.getMD5String(password));
        // The int version code becomes text by string concatenation, e.g. version code 57 is sent
        // as "57".
        params.put("version", "" + AppUtil.getVersionCode(DalveTorApplication.getApplication()));
        // deviceToken here is the raw client id, with no anonymous-id fallback like the one
        // userLogin uses.
        params.put("deviceToken", AppUtil.getClientId());

        apiPost("/user/resetPassword", "/user/resetPassword", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                // With a null callback the reply is dropped; otherwise code 0 yields the server
                // message as the String result and any other code yields onError.
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    callback.onSuccess(code, message);
                } else {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void modifyPwd(String oldPassword, String newPassword, HttpCallback<String> callback) {
        // Both old and new passwords go out as MD5Util digests under the keys "oldPass" and
        // "newPass".
        Map<String, String> params = getBaseBaseParams();

        params.put("newPass", MD5Util.getMD5String(newPassword));
        params.put("oldPass", MD5Util.getMD5String(oldPassword));

        // Sent with authPost, as are the other account-changing calls such as setPassword and
        // modifyPhone; the reply is reduced to the server message or onError.
        authPost("/user/updatePassword", "/user/updatePassword",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (callback == null) {
                            return;
                        }
                        if (code == 0) {
                            callback.onSuccess(code, message);
                        } else {
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void setPassword(String password, HttpCallback<String> callback) {
        // Sends a single hashed password and no old password, through authPost like modifyPwd,
        // with identical reply handling.
        Map<String, String> params = getBaseBaseParams();

        params.put("password", MD5Util.getMD5String(password));

        authPost("/user/setPassword", "/user/setPassword",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (callback == null) {
                            return;
                        }
                        if (code == 0) {
                            callback.onSuccess(code, message);
                        } else {
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }


    @Override
    public void register(String phone, String code, String password, String invcode, HttpCallback callback) {
        // Registers a phone with its SMS code and an invitation code, building a fresh map like
        // resetPwd; on code 0 it returns the parsed user and saves any access token.
        Map<String, String> params = new HashMap<>();
        params.put("platform", "0");
        params.put("code", code);
        params.put("invcode", invcode);
        params.put("phone", phone);
        params.put("password", MD5Util.getMD5String(password));
        params.put("version", "" + AppUtil.getVersionCode(DalveTorApplication.getApplication()));
        params.put("deviceToken", AppUtil.getClientId());
        // StatUtils.addPrepareAttribute receives params after every field above has been set, so
        // whatever it adds travels with this request.
        StatUtils.addPrepareAttribute(params);
        apiPost("/user/register", "/user/register", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                // Returning before the code check means a null callback also skips saving the
                // access token, unlike userLogin where the token is stored either way.
                if (callback == null) {
                    return;
                }
                // Inside this callback, code is the int response code and shadows the method's
                // String code parameter; the submitted code is already in params. The same
                // shadowing occurs in the other methods that take a code argument.
                if (code == 0) {
                    MasterInfo info = null;
                    try {
                        // A missing "user" key throws JSONException, which is only printed; info
                        // stays null and onSuccess still fires with null, so callers need to
                        // null-check the MasterInfo.
                        info = sGson.fromJson(data.getString("user"), MasterInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // optString gives an empty string for an absent key, and the isEmpty guard
                    // then leaves whatever token CommonPreference already holds untouched.
                    String accessToken = data.optString("accessToken");
                    if (!TextUtils.isEmpty(accessToken)) {
                        CommonPreference.putAccessToken(accessToken);
                    }
                    // The token is saved before onSuccess runs, so the callback can already read
                    // the new token from CommonPreference.
                    callback.onSuccess(code, info);
                } else {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void getModifyPhoneValidateCode(String phone, String imageValidCode, boolean isNewPhone,
                                           HttpCallback<String> callback) {
        // Requests a code for a phone change through authPost, unlike the register and reset code
        // requests, which use apiGet or apiPost.
        Map<String, String> params = getBaseBaseParams();

        params.put("phone", phone);
        params.put("imageValidCode", imageValidCode);
        // String.valueOf turns the flag into the text "true" or "false".
        params.put("isNewPhone", String.valueOf(isNewPhone));

        authPost("/validateCode/modifyPhoneValidateCode", "/validateCode/modifyPhoneValidateCode",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            callback.onSuccess(code, message);
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void checkValidateCode(String oldPhone, String code, HttpCallback<String> callback) {
        // Checks the code sent to the old phone through authPost; success is reported only as the
        // server message and data is ignored.
        Map<String, String> params = getBaseBaseParams();

        params.put("oldPhone", oldPhone);
        params.put("code", code);

        authPost("/user/checkValidateCodeByOldPhone", "/user/checkValidateCodeByOldPhone",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            callback.onSuccess(code, message);
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void modifyPhone(String phone, String code, HttpCallback<String> callback) {
        // Changes the account phone number through authPost using the number and its verification
        // code.
        Map<String, String> params = getBaseBaseParams();

        params.put("phone", phone);
        params.put("code", code);

        authPost("/user/updatePhone", "/user/updatePhone",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            // On success the callback receives the phone argument, the number just
                            // submitted, rather than the server message.
                            callback.onSuccess(code, phone);
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void userLogin(String username, String password, boolean autoLogin,
                          final HttpCallback<MasterInfo> callback) {
        // Password login. It builds a fresh map, then on code 0 stores the returned token and
        // calls getJsFilter before handing the MasterInfo to the caller.
        Map<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(0));
        params.put("username", username);
        // The password is put in as passed, without the MD5Util step that register and resetPwd
        // apply.
        params.put("password", password);
        params.put("version", "" + AppUtil.getVersionCode(DalveTorApplication.getApplication()));
        String clientId = AppUtil.getClientId();
        // TextUtils.isEmpty is true for both null and an empty string, so in either case the
        // SensorsDataAPI anonymous id is sent as deviceToken instead of the client id.
        params.put("deviceToken",
                TextUtils.isEmpty(clientId) ? SensorsDataAPI.sharedInstance()
                        .getAnonymousId() : clientId);
        StatUtils.addPrepareAttribute(params);
        // The second argument "tag_user_info" is shared with the other user-info calls such as
        // getMasterInfo, userLogout and checkSignInfo.
        apiPost("/user/login", "tag_user_info",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            MasterInfo info = null;
                            try {
                                // Same parsing as register: a missing "user" key leaves info null
                                // and the login still reports success.
                                info = sGson.fromJson(data.getString("user"), MasterInfo.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String accessToken = data.optString("accessToken");
                            if (!TextUtils.isEmpty(accessToken)) {
                                CommonPreference.putAccessToken(accessToken);
                            }
                            // Runs after putAccessToken and before the caller's callback, with a
                            // null argument; its outcome is not observed here.
                            ApiFactory.getApi(CommonApi.class).getJsFilter(null);
                            // Unlike register and bindingPhone, a null callback here still lets
                            // the token be stored and getJsFilter run.
                            if (callback != null) {
                                callback.onSuccess(code, info);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void userLoginMsg(String phone, String msg, boolean autoLogin, final HttpCallback<MasterInfo> callback) {
        // Verification-code login. It follows the same flow as userLogin, with phone and code in
        // place of username and password, and posts to the code-login path.
        Map<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(0));
        params.put("phone", phone);
        // The msg argument is sent under the key "code".
        params.put("code", msg);
        params.put("version", "" + AppUtil.getVersionCode(DalveTorApplication.getApplication()));
        String clientId = AppUtil.getClientId();
        params.put("deviceToken",
                TextUtils.isEmpty(clientId) ? SensorsDataAPI.sharedInstance()
                        .getAnonymousId() : clientId);
        StatUtils.addPrepareAttribute(params);
        apiPost("/user/codeLogin", "tag_user_info",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            MasterInfo info = null;
                            try {
                                info = sGson.fromJson(data.getString("user"), MasterInfo.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String accessToken = data.optString("accessToken");
                            if (!TextUtils.isEmpty(accessToken)) {
                                CommonPreference.putAccessToken(accessToken);
                            }
                            ApiFactory.getApi(CommonApi.class).getJsFilter(null);
                            if (callback != null) {
                                callback.onSuccess(code, info);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void bindingPhone(String unionIds, String phone, String code, String invcode, HttpCallback<MasterInfo> callback) {
        // Binds a phone to the account named by unionIds with an SMS code and invitation code;
        // success stores the token and returns the parsed user, as register does.
        Map<String, String> params = new HashMap<>();
        params.put("platform", "0");
        params.put("code", code);
        // The plural-named argument goes out under the singular key "unionId".
        params.put("unionId", unionIds);
        params.put("phone", phone);
        params.put("invcode", invcode);
        params.put("version", "" + AppUtil.getVersionCode(DalveTorApplication.getApplication()));
        params.put("deviceToken", AppUtil.getClientId());
        StatUtils.addPrepareAttribute(params);
        apiPost("/weixinAccount/bindingPhone", "/weixinAccount/bindingPhone", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                // A null callback skips the whole reply, including token storage.
                if (callback == null) {
                    return;
                }
                if (code == 0) {
                    MasterInfo info = null;
                    try {
                        info = sGson.fromJson(data.getString("user"), MasterInfo.class);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String accessToken = data.optString("accessToken");
                    if (!TextUtils.isEmpty(accessToken)) {
                        CommonPreference.putAccessToken(accessToken);
                    }
                    callback.onSuccess(code, info);
                } else {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void bindingWeixin(String code, HttpCallback<JSONObject> callback) {
        // Binds a weixin account using an authorization code through authPost and passes the raw
        // data object through on code 0, without parsing it.
        Map<String, String> params = getBaseBaseParams();
        params.put("code", code);
        authPost("/weixinAccount/bindingWeixin", "tag_user_info", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess(code, data);
                    }
                } else {
                    if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void getBindValidateCode(String phone, String imageValidCode,
                                    HttpCallback<String> callback) {
        // Requests a binding verification code by GET with phone and image code; success gives
        // only the server message.
        Map<String, String> params = getBaseBaseParams();
        params.put("phone", phone);
        params.put("imageValidCode", imageValidCode);
        apiGet("/validateCode/getBindingWeixinCode",
                "/validateCode/getBindingWeixinCode",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            callback.onSuccess(code, message);
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void wechatLogin(String code, final HttpCallback<JSONObject> callback) {
        // weixin login with an authorization code, built like userLogin's fresh map with the same
        // deviceToken fallback.
        Map<String, String> params = new HashMap<>();
        params.put("platform", String.valueOf(0));
        params.put("code", code);
        params.put("version", "" + AppUtil.getVersionCode(DalveTorApplication.getApplication()));
        String clientId = AppUtil.getClientId();
        params.put("deviceToken",
                TextUtils.isEmpty(clientId) ? SensorsDataAPI.sharedInstance()
                        .getAnonymousId() : clientId);
        StatUtils.addPrepareAttribute(params);
        apiPost("/weixinAccount/appLogin", "tag_user_info",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            if (callback != null) {
                                // Unlike userLogin, nothing is parsed and no access token is saved
                                // here; the caller gets the raw data object.
                                callback.onSuccess(code, data);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void userLogout(final HttpCallback callback) {
        // Logs out through authPost with the base parameters plus the StatUtils attributes;
        // success gives the server message.
        Map<String, String> params = getBaseBaseParams();
        StatUtils.addPrepareAttribute(params);
        authPost("/user/logout", "tag_user_info",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        // Nothing in CommonPreference is cleared by this method; only the caller's
                        // callback is notified.
                        if (code == 0) {
                            if (callback != null) {
                                callback.onSuccess(code, message);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void getMasterInfo(String userId, HttpCallback<MasterInfo> callback) {
        // Loads a user by userId through authPost and parses the "user" key into MasterInfo.
        Map<String, String> params = getBaseBaseParams();

        params.put("userId", userId);

        authPost("/user/getUser",
                "tag_user_info", params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            MasterInfo info = null;
                            try {
                                // As in register, a missing "user" key is printed and the caller
                                // still gets onSuccess, with a null MasterInfo.
                                info = sGson.fromJson(data.getString("user"), MasterInfo.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onSuccess(code, info);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void getUserInfoNoSign(String id, final HttpCallback<MasterInfo> callback) {
        // Same parsing as getMasterInfo, but sent with apiGet to a different path and keyed by
        // "id" instead of "userId".
        Map<String, String> params = getBaseBaseParams();

        params.put("id", id);

        apiGet("/user/getById",
                "tag_user_info", params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            MasterInfo info = null;
                            try {
                                info = sGson.fromJson(data.getString("user"), MasterInfo.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (callback != null) {
                                callback.onSuccess(code, info);
                            }
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void getUserUnreadMsg(HttpCallback callback) {
        // Returns the raw data object from the unread-message endpoint; getUserNewMsgCount calls
        // the same path but parses the object into UserCenterNewMsgCount.
        apiGet("/userCenter/getUserUnreadMsg",
                "tag_user_info", getBaseBaseParams(), new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            callback.onSuccess(code, data);
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void getRegisterValidateCode(String phone, HttpCallback callback) {
        // Same path and reply handling as getRegisterAuthCode, but without the image code
        // parameter.
        Map<String, String> params = getBaseBaseParams();

        params.put("phone", phone);

        apiGet("/validateCode/getRegisterPhoneValidateCode",
                "/validateCode/getRegisterPhoneValidateCode",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            callback.onSuccess(code, message);
                        } else {
                            if (callback != null) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void updateMasterInfo(String key, String value, final HttpCallback<MasterInfo> callback) {
        // Updates one user field, with key used directly as the parameter name. For example, key
        // "nickname" with value "abc" adds nickname=abc, and a key equal to a base parameter name
        // replaces that entry.
        Map<String, String> params = getBaseBaseParams();

        params.put(key, value);

        authPost("/user/updateUser",
                "tag_user_info", params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        // With a null callback nothing happens on reply; otherwise code 0 parses
                        // the updated user from "user" as getMasterInfo does.
                        if (callback != null) {
                            if (code == 0) {
                                MasterInfo info = null;
                                try {
                                    info = sGson.fromJson(data.getString("user"), MasterInfo.class);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                callback.onSuccess(code, info);
                            } else {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void getAvatarToken(HttpCallback<JSONObject> callback) {
        // Fetches an upload token through authPost and passes data and message through unparsed,
        // using the three-argument onSuccess.
        authPost("/user/getUploadToken", "tag_user_info",
                getBaseBaseParams(), new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (callback != null) {
                            if (code == 0) {
                                callback.onSuccess(code, data, message);
                            } else {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void loadMasterMsg(int page, HttpCallback<List<MessageInfo>> callback) {
        // Loads one page of the user's messages. page is sent as text, e.g. 2 becomes "2", and
        // unlike the comment lists no pageSize is sent.
        Map<String, String> params = getBaseBaseParams();

        params.put("page", String.valueOf(page));

        apiGet("/userMessage/getMyMsgList", "/userMessage/getMyMsgList",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        // A nonzero code with a non-null callback ends here with no call, as in
                        // getSpecialClassificationLib.
                        if (callback != null && code == 0) {
                            Type listType = new TypeToken<List<MessageInfo>>() {
                            }.getType();
                            try {
                                // Reads the "msgList" key; getString throws if the key is missing,
                                // which turns into onError with code 0.
                                List<MessageInfo> messages = sGson.fromJson(data.getString("msgList"), listType);
                                callback.onSuccess(code, messages, message);
                            } catch (JSONException e) {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void loadReplyMeComments(int page, HttpCallback<List<CommentInfo>> callback) {
        // Loads one page of comments that others replied to, ten per page, and parses
        // "commentList" into CommentInfo items.
        Map<String, String> params = getBaseBaseParams();

        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));

        apiGet("/userComments/getOthersReplyMeComments", "/userComments/getOthersReplyMeComments",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (callback != null) {
                            // A null data object goes to onError with the server message instead
                            // of reaching the parse.
                            if (data != null && code == 0) {
                                Type listType = new TypeToken<List<CommentInfo>>() {
                                }.getType();
                                try {
                                    // optString returns an empty string for a missing key and Gson
                                    // then returns null, so onSuccess can deliver a null list
                                    // rather than an empty one.
                                    List<CommentInfo> comments = sGson.fromJson(data.optString("commentList"), listType);
                                    callback.onSuccess(code, comments, message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void loadMyComments(String userId, int page, HttpCallback<List<CommentInfo>> callback) {
        // Same as loadReplyMeComments but for one user's own comments, adding userId; the
        // null-list and error rules there apply unchanged.
        Map<String, String> params = getBaseBaseParams();

        params.put("userId", userId);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(10));

        apiGet("/userComments/getMyCommentList", "/userComments/getMyCommentList",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (callback != null) {
                            if (data != null && code == 0) {
                                Type listType = new TypeToken<List<CommentInfo>>() {
                                }.getType();
                                try {
                                    List<CommentInfo> comments = sGson.fromJson(data.optString("commentList"), listType);
                                    callback.onSuccess(code, comments, message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void loadMyFavorite(int page, HttpCallback<List<CollectionsInfo>> callback) {
        // Loads one page of collections from "collectionList" into CollectionsInfo items, sending
        // no pageSize; a missing key gives a null list.
        Map<String, String> params = getBaseBaseParams();

        params.put("page", String.valueOf(page));

        apiGet("/userCollection/getUserCollectionList", "/userCollection/getUserCollectionList",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (callback != null) {
                            if (data != null && code == 0) {
                                Type listType = new TypeToken<List<CollectionsInfo>>() {
                                }.getType();
                                try {
                                    List<CollectionsInfo> collections = sGson.fromJson(data.optString("collectionList"), listType);
                                    callback.onSuccess(code, collections, message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void getCoinLogs(int type, int page, HttpCallback<List<CoinRecordBean>> callback) {
        // Loads coin records thirty per page. For example, type 1 and page 2 send type "1", page
        // "2" and pageSize "30", and "coinRecords" is parsed with the same null-list rule as
        // loadReplyMeComments.
        Map<String, String> params = getBaseBaseParams();

        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(30));
        params.put("type", String.valueOf(type));

        apiGet("/userCoin/getCoinRecords", "/userCoin/getCoinRecords",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (callback != null) {
                            if (data != null && code == 0) {
                                Type listType = new TypeToken<List<CoinRecordBean>>() {
                                }.getType();
                                try {
                                    List<CoinRecordBean> coinRecords = sGson.fromJson(data.optString("coinRecords"), listType);
                                    callback.onSuccess(code, coinRecords, message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callback.onError(code, "");
                                }
                            } else {
                                callback.onError(code, message);
                            }
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void loadTask(HttpCallback<List<TaskInfo>> callback) {
        // Loads the user's tasks from "userTasks" with the base parameters only and no paging
        // values; a missing key gives a null list.
        apiGet("/userTask/getUserTasks", "/userTask/getUserTasks", getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (callback != null) {
                    if (data != null && code == 0) {
                        Type listType = new TypeToken<List<TaskInfo>>() {
                        }.getType();
                        try {
                            List<TaskInfo> tasks = sGson.fromJson(data.optString("userTasks"), listType);
                            callback.onSuccess(code, tasks, message);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(code, "");
                        }
                    } else {
                        callback.onError(code, message);
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void completeTask(String taskId, HttpCallback<String> callback) {
        // Posts only the base parameters to the task-completion path through authPost; code 0
        // gives the server message.
        authPost("/userTask/mysteriousTaskComplete", "/userTask/mysteriousTaskComplete", getBaseBaseParams(),
                new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        // A nonzero code produces no call on callback here, and code 0 calls it
                        // without a null check, so callback must be non-null.
                        if (code == 0) {
                            callback.onSuccess(code, message);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (callback != null) {
                            callback.onError(code, message);
                        }
                    }
                });
    }

    @Override
    public void youzanLogin(HttpCallback<JSONObject> callback) {
        // Posts the base parameters to the login path shown and returns the raw data object on
        // code 0; a nonzero code produces no callback call.
        apiPost("/youzan/login", "/youzan/login", getBaseBaseParams(), new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    callback.onSuccess(code, data);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void getUserNewMsgCount(String userId, final HttpCallback<UserCenterNewMsgCount> callback) {
        // Adds userId to the unread-message request and maps the whole data object, not one key of
        // it, onto UserCenterNewMsgCount.
        Map<String, String> params = getBaseBaseParams();
        params.put("userId", userId);

        apiGet("/userCenter/getUserUnreadMsg", "getUserNewMsgCount", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    Gson gson = getGson();
                    // toString re-serializes the JSONObject so the Gson from getGson can read it;
                    // top-level fields of data fill matching fields of the result.
                    UserCenterNewMsgCount userCenterNewMsgCount = gson.fromJson(data.toString(), UserCenterNewMsgCount.class);
                    if (callback != null) {
                        callback.onSuccess(code, userCenterNewMsgCount);
                    }
                } else {
                    // Calling this callback's own onError reuses its null check, so a nonzero code
                    // is reported exactly like an error delivered to onError directly.
                    onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void getAllAchievement(String userId, final HttpCallback<List<AchievementInfo>> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("userId", userId);

        apiGet("/achievementAction/list", "getAllAchievement", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    Type arrayTypes = new TypeToken<List<AchievementInfo>>() {
                    }.getType();
                    // A missing "array" gives a null list (Gson reads optString's "" as null);
                    // MasterManager.getAllAchievements turns that into an empty list.
                    List<AchievementInfo> array = sGson.fromJson(data.optString("array"), arrayTypes);
                    if (callback != null) {
                        // The possibly null list goes out through the two-argument onSuccess,
                        // without the server message.
                        callback.onSuccess(code, array);
                    }
                } else {
                    onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void setUserAchievement(String userId, String achievementId, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("userId", userId);
        params.put("achievementId", achievementId);
        apiGet("/user/setAchievement", "setUserAchievement", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    if (callback != null) {
                        // The raw data object, not the message, is passed as the result.
                        callback.onSuccess(code, data);
                    }
                } else {
                    onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void getSysUser(String sysUserId, final HttpCallback<SysUser> callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("sysUserId", sysUserId);

        apiGet("/user/getSysUserById", "getSysUser", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    Gson gson = getGson();
                    SysUser sysUserInfo = gson.fromJson(data.toString(), SysUser.class);
                    if (callback != null) {
                        callback.onSuccess(code, sysUserInfo);
                    }
                } else {
                    onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void addFavoriteById(String srcId, int type, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("srcid", srcId);
        params.put("type", String.valueOf(type));
        StatUtils.addPrepareAttribute(params);
        authPost("/userCollection/addCollection", "/userCollection/addCollection", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    // callback must be non-null here, since code 0 calls it directly while the
                    // nonzero path goes through the guarded onError.
                    callback.onSuccess(code, null);
                } else {
                    onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void removeFavoriteById(String id, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("id", id);
        authPost("/userCollection/cancelCollectById", "/userCollection/cancelCollectById", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    callback.onSuccess(code, null);
                } else {
                    onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void removeFavoriteBySrcId(String srcid, int type, HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("srcid", srcid);
        params.put("type", String.valueOf(type));
        authPost("/userCollection/cancelBySrcId", "/userCollection/cancelBySrcId", params, new ResponseCallback() {
            @Override
            public void onSuccess(int code, JSONObject data, String message) {
                if (code == 0) {
                    if (callback != null) {
                        callback.onSuccess(code, null);
                    }
                } else {
                    onError(code, message);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void checkSignInfo(final HttpCallback<SignInfo> callback) {
        apiGet("/userSignIn/checkUserSignIn", "tag_user_info",
                getBaseBaseParams(), new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            SignInfo signInfo = sGson.fromJson(data.optString("signIn"), SignInfo.class);
                            callback.onSuccess(code, signInfo);
                        } else {
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Neither branch checks callback, so checkSignInfo, signIn, getUserCoin
                        // and addUserFeedback all require a non-null callback.
                        callback.onError(code, message);
                    }
                });
    }

    @Override
    public void signIn(final HttpCallback callback) {
        // Posts a sign-in through authPost with the base parameters; success gives the server
        // message.
        authPost("/userSignIn/signIn", "/userSignIn/signIn",
                getBaseBaseParams(), new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            callback.onSuccess(code, message);
                        } else {
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onError(code, message);
                    }
                });
    }

    @Override
    public void getUserCoin(final HttpCallback callback) {
        // GETs the user's coin data and passes the raw data object through, leaving field access
        // to the caller.
        apiGet("/user/getUserCoin", "tag_user_info",
                getBaseBaseParams(), new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            callback.onSuccess(code, data);
                        } else {
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onError(code, message);
                    }
                });
    }

    @Override
    public void addUserFeedback(String content, final HttpCallback callback) {
        // Sends the feedback text under the key "content" through authPost; success gives the
        // server message.
        Map<String, String> params = getBaseBaseParams();
        params.put("content", content);
        authPost("/user/addUserIdea", "/user/addUserIdea",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            callback.onSuccess(code, message);
                        } else {
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onError(code, message);
                    }
                });
    }

    @Override
    public void lovePay(String projectId, String amount, String payType, final HttpCallback callback) {
        Map<String, String> params = getBaseBaseParams();
        params.put("projectId", projectId);
        params.put("payType", payType);
        params.put("appIp", "");
        params.put("isAPP", "true");
        params.put("amount", amount);
        apiPost("/pay/lovePay", "/pay/lovePay",
                params, new ResponseCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject data, String message) {
                        if (code == 0) {
                            // only pay type "2" returns a prepay id
                            if (payType != null && payType.equals("2")) {
                                // optString with a default yields an empty string when "prepayid"
                                // is absent, so onSuccess can still fire without a usable id.
                                String prepayid = data.optString("prepayid", "");
                                callback.onSuccess(code, prepayid);
                            } else {
                                // Code 0 with any other pay type, or a null one, still goes to
                                // onError carrying code 0 and the server message, so a caller's
                                // onError has to check the code to tell this apart from a failure.
                                callback.onError(code, message);
                            }
                        } else {
                            callback.onError(code, message);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        callback.onError(code, message);
                    }
                });
    }

    @Override
    public String getBaseUrl() {
        // Returns null rather than a URL; this class supplies no address of its own through this
        // method.
        return null;
    }
}
