/*
 * Declares the phone login contract: password or SMS-code login with parameter checks, WeChat
 * login, navigation to register, SMS login and password reset, plus the inherited auth-code
 * countdown.
 */
package com.dalvetor.project.presenter.user;

public interface AccountLoginPresenter extends AuthCodePresenter{

    boolean checkParam(String phone,String pass);

    boolean checkParamMsg(String phone,String code);

    boolean login(String phone,String pass);

    boolean loginMsg(String phone,String code);

    void goRegister();

    void goLoginMsg();

    void goResetPassword();

    boolean isLogin();

    boolean wechatLogin(String code);

    boolean isGetAuthCode();

    void getAuthCode(String phone,String type);
}
