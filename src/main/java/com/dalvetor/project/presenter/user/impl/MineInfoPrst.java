/*
 * Presents the editable profile screen by loading the user's master info into a MineInfoView and
 * sending nickname, gender, city and avatar changes to a MasterInteractor. It also handles binding
 * a WeChat account. It listens on the default EventBus from construction until release(), reacting
 * to user-info loads and to WeChat authorization responses. Each field edit goes through
 * updateMasterInfo with a field key and reports back through modifySuccess or modifyFail while the
 * presenter is active. An avatar upload first compresses the bitmap to a cache file on a
 * background thread, then uploads that file.
 */
package com.dalvetor.project.presenter.user.impl;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.domain.home.LifeServiceNavBarsInfo;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.event.UserEvent;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.common.BitmapCompressUtil;
import com.dalvetor.project.model.utils.common.SDCardUtil;
import com.dalvetor.project.presenter.ActivityPresenter;
import com.dalvetor.project.presenter.user.MineInfoPresenter;
import com.dalvetor.project.view.mine.MineInfoView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineInfoPrst extends ActivityPresenter implements MineInfoPresenter {

    private MineInfoView mInfoView;
    private MasterInteractor mInteractor;


    public MineInfoPrst(MasterInteractor mInteractor, MineInfoView mInfoView) {
        this.mInteractor = mInteractor;
        this.mInfoView = mInfoView;
        setMvpView(mInfoView);
        mInfoView.setPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadInfo() {
        mInteractor.loadMasterInfo();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent me) {
       // For a user-info load, the stored master info is read again and pushed to the view through
       // onLoadMasterInfo.
       if (me.getWhat() == UserEvent.EVENT_LOAD_USER_INFO) {
                MasterInfo info = mInteractor.getMasterInfo();
                onLoadMasterInfo(info);
        } else if (me.getWhat() == UserEvent.EVENT_LOGIN_BY_WX && me.getObj() != null && me.getObj() instanceof SendAuth.Resp) {
            SendAuth.Resp wxResp = (SendAuth.Resp) me.getObj();
            // For this state, errCode 0 starts binding with the returned code, denial and user
            // cancel share one fixed message, and any other code gets a second fixed message.
            if (wxResp.state.equals("wxlogin")) {
                if (wxResp.errCode == 0) {
                    wechatBind(wxResp.code);
                } else if (wxResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    mInfoView.bindWXFail(wxResp.errCode, "拒绝授权");
                } else if (wxResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    mInfoView.bindWXFail(wxResp.errCode, "拒绝授权");
                } else {
                    mInfoView.bindWXFail(wxResp.errCode, "绑定失败");
                }
            }
            // Handled exactly like the branch above; responses with any other state value are
            // ignored.
            if (wxResp.state.equals("wxloginMsg")) {
                if (wxResp.errCode == 0) {
                    wechatBind(wxResp.code);
                } else if (wxResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    mInfoView.bindWXFail(wxResp.errCode, "拒绝授权");
                } else if (wxResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    mInfoView.bindWXFail(wxResp.errCode, "拒绝授权");
                } else {
                    mInfoView.bindWXFail(wxResp.errCode, "绑定失败");
                }
            }

        }
    }



    @Override
    public void wechatBind(String wechatCode) {
        mInteractor.bindingWx(wechatCode, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String resultContent) {
                // The view is refreshed from the interactor's current master info before the
                // success notice.
                mInfoView.updateInfo(mInteractor.getMasterInfo());
                mInfoView.bindWXSuccess();

            }

            @Override
            public void onHandleFail(int errorCode, String errorMsg) {
                mInfoView.bindWXFail(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void goBindWechat() {
        // Does nothing when the account is already bound; getMasterInfo() must be non-null here or
        // this call throws.
        if (!mInteractor.getMasterInfo().isHasBindingWeiXin()) {
            mInfoView.startBindWX();
        }

    }

    @Override
    public void updateNickname(String nickname) {
        // Sent under the field key "fullName"; the result text is passed to modifySuccess
        // unchanged.
        mInteractor.updateMasterInfo("fullName", nickname, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String resultContent) {
                if (isActive()) {
                    mInfoView.modifySuccess(resultContent);
                }
            }

            @Override
            public void onHandleFail(int errorCode, String errorMsg) {
                if (isActive()) {
                    mInfoView.modifyFail(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void updateUserGender(int gender) {
        // Gender is sent as its decimal string under the key "sex"; for example, 1 becomes "1".
        mInteractor.updateMasterInfo("sex", String.valueOf(gender), new HandlerCallback() {
            @Override
            public void onHandleSuccess(String resultContent) {
                if (isActive()) {
                    mInfoView.modifySuccess(resultContent);
                }
            }

            @Override
            public void onHandleFail(int errorCode, String errorMsg) {
                if (isActive()) {
                    mInfoView.modifyFail(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void updateUserAddress(String address) {
        // Stored under the key "city", the same field that onLoadMasterInfo reads through
        // getCity().
        mInteractor.updateMasterInfo("city", address, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String resultContent) {
                if (isActive()) {
                    mInfoView.modifySuccess(resultContent);
                }
            }

            @Override
            public void onHandleFail(int errorCode, String errorMsg) {
                if (isActive()) {
                    mInfoView.modifyFail(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void uploadAvatar(final Bitmap bitmap) {
        // A null bitmap is ignored without any callback to the view.
        if (bitmap == null) return;
        Dispatcher.runOnWebThread(new Runnable() {
            @Override
            public void run() {
                // The file is named after the current time in milliseconds, so uploads made in
                // different milliseconds don't overwrite each other in the upload cache.
                String uploadPath = SDCardUtil.getV2UploadCache() + System.currentTimeMillis() + ".jpg";
                BitmapCompressUtil.compressImage(bitmap, uploadPath);
                if (isActive()) {
                    // The path overload is called from this background thread, not from the UI
                    // thread.
                    uploadAvatar(uploadPath);
                }
            }
        });

    }

    @Override
    public void uploadAvatar(String imagePath) {
        mInteractor.modifyAccountAvatar(new File(imagePath), new HandlerCallback() {
            @Override
            public void onHandleSuccess(String resultContent) {
                if (isActive()) {
                    // The result string is given to the interactor as the new avatar before the
                    // view is told.
                    mInteractor.updateAvatar(resultContent);
                    mInfoView.modifySuccess(resultContent);
                }
            }

            @Override
            public void onHandleFail(int errorCode, String errorMsg) {
                if (isActive()) {
                    mInfoView.modifyFail(errorCode, errorMsg);
                }
            }
        });
    }

    @Override
    public void onLoadMasterInfo(MasterInfo info) {
        // An inactive presenter or null info leaves the view untouched.
        if (!isActive()) return;
        if (info != null) {
            mInfoView.updateInfo(info);
            mInfoView.updateAddress(info.getCity());
            mInfoView.updateAvatar(info.getImg());
            mInfoView.updateNickname(info.getFullname());
            mInfoView.updatePhone(info.getPhone());
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {
        super.release();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onLoadMasterInfo(LifeServiceNavBarsInfo info) {

    }

    @Override
    public void getIconBarInfo() {
    }

}
