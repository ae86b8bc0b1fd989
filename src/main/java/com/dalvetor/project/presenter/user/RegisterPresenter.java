package com.dalvetor.project.presenter.user;

import com.dalvetor.project.presenter.BasePresenter;

/**
 * Same countdown methods as AuthCodePresenter, but declared here rather than inherited.
 */
public interface RegisterPresenter extends BasePresenter {

    boolean checkParams(String phone,String pwd);

    void register(String phone,String code,String pwd,String inviteCode);

    boolean isGetAuthCode();

    void onPhoneChanged(String phone);

    void getAuthCode(String phone,String type);

    void startCountdown();

    void stopCountdown();
}
