/*
 * Declares the profile editing view contract bound to MineInfoPresenter. The show* methods open
 * the nickname, avatar and gender inputs, and the update* methods refresh a single field or the
 * whole MasterInfo. The modify and bindWX methods report success, or failure with a code or type
 * and a message.
 */
package com.dalvetor.project.view.mine;

import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.presenter.user.MineInfoPresenter;
import com.dalvetor.project.view.BaseView;

public interface MineInfoView extends BaseView<MineInfoPresenter> {

    void showInputNickname();

    void showSelectorAvatar();

    void showSelectorGender();

    void updateInfo(MasterInfo masterInfo);

    void gotoUpdatePhone();

    void gotoSelectorAddress();

    void updateAvatar(String avatar);

    void updateNickname(String nickname);

    void updatePhone(String phone);

    void updateAddress(String address);

    void modifySuccess(String msg);

    void modifyFail(int type, String msg);

    void startBindWX();

    void bindWXSuccess();

    void bindWXFail(int code, String msg);
}
