/*
 * Declares profile editing: uploading an avatar from a bitmap or a local file path, changing
 * nickname, gender and address, binding WeChat with an auth code, and loading profile and icon-bar
 * data into the view.
 */
package com.dalvetor.project.presenter.user;

import android.graphics.Bitmap;

import com.dalvetor.project.model.domain.home.LifeServiceNavBarsInfo;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.presenter.BasePresenter;

public interface MineInfoPresenter extends BasePresenter {
    void uploadAvatar(Bitmap bitmap);

    void uploadAvatar(String localPath);

    void updateNickname(String newName);

    void updateUserGender(int gender);

    void updateUserAddress(String chooseAddr);

    void goBindWechat();

    void loadInfo();

    void wechatBind(String code);

    void onLoadMasterInfo(MasterInfo info);

    void getIconBarInfo();

    void onLoadMasterInfo(LifeServiceNavBarsInfo info);
}
