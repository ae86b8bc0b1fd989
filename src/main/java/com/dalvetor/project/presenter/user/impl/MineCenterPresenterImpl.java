/*
 * Presents the user's personal-center screen by pushing the stored master info, badges,
 * unread-message count and icon bar to a MineCenterView, and it blocks most navigation until the
 * user is logged in. The constructor registers on the default EventBus and release() unregisters,
 * so release must run or the bus keeps holding this presenter. User events for info, coin or
 * center loads refresh the shown info and query the unread count again. Badge events of types 11
 * to 13 update single badges. Navigation that goes through checkLogin sends a logged-out user to
 * the login screen instead of the requested page.
 */
package com.dalvetor.project.presenter.user.impl;

import android.util.Log;

import com.dalvetor.project.model.db.entity.BadgeEntity;
import com.dalvetor.project.model.entity.MyLifeNavBar;
import com.dalvetor.project.model.event.UserEvent;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.interactors.BadgeInteractor;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.presenter.user.MineCenterPresenter;
import com.dalvetor.project.view.mine.MineCenterView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineCenterPresenterImpl extends FragmentPresenter implements MineCenterPresenter{

    private MineCenterView mInfoView;
    private MasterInteractor mInteractor;

    public MineCenterPresenterImpl(MineCenterView mInfoView, MasterInteractor mInteractor) {
        this.mInfoView = mInfoView;
        this.mInteractor = mInteractor;
        setMvpView(mInfoView);
        mInfoView.setPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent me) {
        if(me.getWhat() == UserEvent.EVENT_LOAD_USER_INFO
                || me.getWhat() == UserEvent.EVENT_LOAD_USER_COIN
                || me.getWhat() == UserEvent.EVENT_LOAD_USER_CENTER){
            if(isActive()) {
                mInfoView.updateMasterInfo(mInteractor.getMasterInfo());
                loadUserNewMsgCount();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BadgeEntity be) {
        Log.d("app", "onEventMainThread() called with: badge = [" + be + "]");
        // Only types 11, 12 and 13 reach the view; other badge types are logged and ignored.
        if(be.getType() == 11 || be.getType() == 12 || be.getType() == 13)
            mInfoView.updateBadge(be);
    }

    @Override
    public void release() {
        // Unregisters after the base release so no further events are delivered to this presenter.
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isLogin() {
        return mInteractor.isLogin();
    }

    @Override
    public void loadMasterInfo() {
        // Shows the locally held info at once, then requests the coin balance with no callback;
        // badges load 100 ms later on the UI thread.
        mInfoView.updateMasterInfo(mInteractor.getMasterInfo());
        mInteractor.getUserCoin(null);

        Dispatcher.delayRunOnUiThread(this::loadBadges,100);
    }

    private void loadBadges(){
        BadgeInteractor bi = ModelFactory.getModel(BadgeInteractor.class);
        // Fetches four types, 11 to 14, so a type-14 badge is shown here even though the event
        // handler ignores that type.
        List<BadgeEntity> list =  bi.getBadges(11,12,13,14);
        for (BadgeEntity be:list){
            mInfoView.updateBadge(be);
        }
    }

    @Override
    public void loadUserCenter() {
        mInteractor.loadUserCenterInfo();
    }

    @Override
    public void init() {

    }

    @Override
    public void goMsg() {
        if(checkLogin()) {
            mInfoView.goMsg();
        }
    }

    /**
     * Returns the login state read before any redirect; when it is false the view is sent to login
     * and the caller skips its own navigation.
     */
    boolean checkLogin(){
        boolean isLogin = isLogin();
        if(!isLogin()){
            goLogin();
        }
        return isLogin;
    }

    @Override
    public void goPrize() {
        if(checkLogin()) {
            mInfoView.goPrize();
        }
    }

    @Override
    public void goMineComment() {
        if(checkLogin()) {
            mInfoView.goMineComment();
        }
    }

    @Override
    public void goTipOff() {
        if(checkLogin()) {
            mInfoView.goTipOff();
        }
    }

    @Override
    public void goCollect() {
        if(checkLogin()) {
            mInfoView.goCollect();
        }
    }

    @Override
    public void goLogin() {
        mInfoView.goLogin();
    }

    @Override
    public void goCoinDetail() {
        if(checkLogin()) {
            mInfoView.goCoinDetail();
        }
    }

    @Override
    public void goTaskCenter() {
        if(checkLogin()) {
            mInfoView.goTackCenter();
        }
    }
    @Override
    public void goTaskCenterNew() {
        if(checkLogin()) {
            mInfoView.goTackCenterNew();
        }
    }
    @Override
    public void goMallWithUrl(String url) {
        if(checkLogin()) {
            mInfoView.goMallWithUrl(url);
        }
    }

    @Override
    public void goUserInfoDetail() {
        // Same gate as checkLogin, but it reads state from the shared MasterManager interactor.
        if(!MasterManager.getInteractor().isLogin()){
            mInfoView.goLogin();
        }else{
            mInfoView.goUserInfoDetail();
        }
    }

    @Override
    public void goCallCs() {
        mInfoView.goCallCs();
    }

    @Override
    public void goCooperation() {
        mInfoView.goCooperation();
    }

    @Override
    public void goSetting() {
        mInfoView.goSetting();
    }

    @Override
    public void goMyAct() {
        if(checkLogin()) {
            mInfoView.goMyAct();
        }
    }

    @Override
    public void goMySubscribe() {
        if(checkLogin()) {
            mInfoView.goMySubscribe();
        }
    }

    @Override
    public void loadUserNewMsgCount() {
        // Each call starts a new subscription that is not kept; the count goes to the view and any
        // error is only printed.
        MasterManager.getInteractor().getUserNewMsgCount()
                .subscribe(
                        (t)->mInfoView.updateUserNewMsgCount(t),
                        throwable -> throwable.printStackTrace());
    }

    @Override
    public void clickAvatar() {
        // When logged in, an avatar tap opens the achievement-grade screen rather than the profile
        // screen that a nickname tap opens.
        if(isLogin()){
            mInfoView.goAchievementGrade();
        }else {
            goLogin();
        }
    }

    @Override
    public void clickNickName() {
        if(isLogin()){
            mInfoView.goMineInfo();
        }else {
            goLogin();
        }
    }

    @Override
    public void goRead() {
        if(checkLogin()) {
            mInfoView.goRead();
        }
    }

    @Override
    public void getIconBarInfo() {
        // On success the list goes straight to the view; on failure only a log line is written and
        // nothing is sent to the view.
        mInteractor.MainIconBarData(new ArticleModel.MyLifeBarCallback() {
            @Override
            public void onGetIndexData(List<MyLifeNavBar.ResultBean> result, String msg) {
                Log.e("lbtIndexInfo", msg + "success");
                mInfoView.updateLifeServiceBar(result);
            }

            @Override
            public void onGetIndexDataFail(int errorCode, String errorMessage) {
                Log.e("lbtIndexInfo", errorMessage + "Fail");

            }
        });

    }

}
