/*
 * Declares the account operations: password, code and WeChat login, registration, phone binding,
 * logout, verification codes, and password or phone changes. Each one reports through a callback.
 * The nested callback interfaces pair a success method with a failure method that carries an error
 * code and a reason; WechatLoginCallback adds a third outcome.
 */
package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.entity.MasterInfo;
import com.youzan.androidsdk.YouzanToken;

public interface AccountInteractor extends BaseModel{
    void login(String account, String password, boolean autoLogin, AccountCallback callback);

    void loginMsg(String account, String VCode, boolean isInviter, AccountCallback callback);

    void register(String phone,String validateCode,String password,String inviterID,RegisterCallback callback);

    /**
     * Besides success and failure, the result can be onUnregister, which returns the openId
     * instead of an error.
     */
    void wechatLogin(String openId, WechatLoginCallback callback);

    void bindPhone(String phone, String code, String unionId, String inviteCode, AccountCallback callback);

    void logout(HandlerCallback callback);

    void checkValidateCode(String account, String VCode, HandlerCallback callback);

    /**
     * The validation-code requests all take an account and a token and report through
     * AuthCodeCallback, whose success passes a message string rather than user data.
     */
    void getRegisterValidateCode(String account, String token, AuthCodeCallback callback);

    void getNewValidateCode(String account, String token, AuthCodeCallback callback);

    void getBindValidateCode(String account, String token, AuthCodeCallback callback);

    void getResetPwdAuthCode(String account, String token, AuthCodeCallback callback);

    void getOriginalValidateCode(String account, String token, AuthCodeCallback callback);

    void getResetPwdValidateCode(String account, String token, AuthCodeCallback callback);

    void setPwd(String newPwd, HandlerCallback callback);

    void modifyPwd(String oldPwd, String newPwd, HandlerCallback callback);

    void modifyPhone(String account, String VCode, HandlerCallback callback);

    void resetPwd(String account, String VCode, String pwd, HandlerCallback callback);

    /**
     * Takes no account arguments; its success delivers a YouzanToken from the Youzan SDK rather
     * than a MasterInfo.
     */
    void youzanLogin(YouzanLoginCallback callback);

    interface WechatLoginCallback {
        void onLoginSuccess(MasterInfo masterInfo);

        void onLoginFail(int errorCode, String reason);

        void onUnregister(String openId);
    }

    /**
     * Success carries a URL string.
     */
    interface AvatarUploadCallback {
        void onUploadSuccess(String url);

        void onUploadFail(int errorCode, String reason);
    }

    interface AccountCallback {
        void onLoginSuccess(MasterInfo masterInfo);

        void onLoginFail(int errorCode, String reason);
    }

    interface RegisterCallback {
        void onRegisterSuccess(MasterInfo masterInfo);

        void onRegisterFail(int errorCode, String reason);
    }


    interface AuthCodeCallback {
        void onGetAuthCodeSuccess(String msg);

        void onGetAuthCodeFail(int errorCode, String reason);
    }

    interface YouzanLoginCallback {
        void onLoginSuccess(YouzanToken youzanToken);

        void onLoginFail(int errorCode, String reason);
    }

}
