/*
 * Declares the user center view contract bound to MineCenterPresenter. Most methods are go*
 * navigation hooks without arguments, except goMallWithUrl, which takes the target URL. The four
 * update* methods push data into the screen: life service bar entries, a BadgeEntity, new-message
 * counts and MasterInfo.
 */
package com.dalvetor.project.view.mine;

import com.dalvetor.project.model.db.entity.BadgeEntity;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.entity.MyLifeNavBar;
import com.dalvetor.project.model.entity.UserCenterNewMsgCount;
import com.dalvetor.project.presenter.user.MineCenterPresenter;
import com.dalvetor.project.view.BaseView;

import java.util.List;

public interface MineCenterView extends BaseView<MineCenterPresenter> {

    void goPrize();

    void goCoinDetail();

    void goAchievementGrade();

    void updateLifeServiceBar(List<MyLifeNavBar.ResultBean> datas);

    void updateBadge(BadgeEntity badgeEntity);

    void goRead();

    void goCollect();

    void goMallWithUrl(String mallUrl);

    void goMineInfo();

    void goUserInfoDetail();

    void goTackCenter();

    void goTackCenterNew();

    void goMyAct();

    void goMineComment();

    void goCooperation();

    void goMySubscribe();

    void goTipOff();

    void goMsg();

    void goCallCs();

    void goSetting();

    void goLogin();

    void updateUserNewMsgCount(UserCenterNewMsgCount msgCount);

    void updateMasterInfo(MasterInfo masterInfo);

}
