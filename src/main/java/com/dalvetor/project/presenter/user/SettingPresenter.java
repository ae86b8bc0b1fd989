/*
 * Backs the settings screen. It measures and clears the app cache, checks the server for a newer
 * app version and stores that answer locally, saves push and sound switches in CommonPreference,
 * shows login and password status, and logs out. Slow work such as measuring or deleting the cache
 * runs through Dispatcher on a common thread, and results are posted back to the UI thread. Async
 * callbacks touch the view only while isActive() holds. initData starts the cache load and then
 * fills in version and login state synchronously.
 */
package com.dalvetor.project.presenter.user;

import com.tencent.smtt.sdk.QbSdk;
import com.dalvetor.project.main.AppManager;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.CommonPreference;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.database.DbManager;
import com.dalvetor.project.model.domain.VersionInfo;
import com.dalvetor.project.model.entity.MasterInfo;
import com.dalvetor.project.model.interactors.AccountInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.manager.VersionManager;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.presenter.ActivityPresenter;
import com.dalvetor.project.ui.mine.SettingContract;

public class SettingPresenter extends ActivityPresenter implements SettingContract.Presenter {
    SettingContract.View mView;

    public SettingPresenter(SettingContract.View settingView) {
        this.mView = settingView;
        setMvpView(settingView);
        mView.setPresenter(this);
    }

    @Override
    public void loadCacheInfo() {
        // The size is computed off the UI thread and posted back. The active check happens on the
        // UI thread, because the screen may close while the measurement runs.
        Dispatcher.runOnCommonThread(new Runnable() {
            @Override
            public void run() {
                final long cacheSize = AppManager.getAppManager().getCacheSize(DalveTorApplication.getsIntance());
                Dispatcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActive()) {
                            mView.updateCacheSize(cacheSize);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void clearCache() {
        // The view shows 0 at once, before the deletion has finished. The WebView cache clear runs
        // on the calling thread, and its exceptions are printed and swallowed. The app cache is
        // deleted later on the common thread, so a size load started right afterwards can still
        // see the old value.
        if (isActive()) {
            mView.updateCacheSize(0);
        }
        try {
            QbSdk.clearAllWebViewCache(DalveTorApplication.getsIntance(),true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Dispatcher.runOnCommonThread(new Runnable() {
            @Override
            public void run() {
                AppManager.getAppManager().cleanAppCache(DalveTorApplication.getsIntance());
            }
        });
    }

    @Override
    public synchronized boolean isActive() {
        return super.isActive();
    }

    @Override
    public void checkVersionInfo() {
        VersionManager.getServerVersionInfos(new VersionManager.VersionCallback() {
            @Override
            public void onLoadVersion(VersionInfo info) {
                // When the screen is inactive the answer is dropped and nothing is saved. A
                // non-null info is stored and shown with an empty message. A null info only clears
                // the stored version table without telling the view.
                if (isActive()) {
                    if (info != null) {
                        boolean isNewVersion = VersionManager.isNewVersion(info);
                        DbManager.getCommonDb().getVersionInfoTable().saveVersionInfo(info);
                        mView.onLoadVersion(info, isNewVersion, "");
                    } else {
                        DbManager.getCommonDb().getVersionInfoTable().clear();
                    }
                }
            }

            @Override
            public void onLoadVersionFail(int errorCode, String errorMsg) {
                if (isActive()) {
                    mView.onLoadVersion(null, false, errorMsg);
                }
            }
        });
    }

    @Override
    public void setNewsPush(boolean isOpen) {
        // The switch is saved first and then shown in the ring-switch display. Sound status is
        // only saved.
        CommonPreference.setNewsPushSwitch(isOpen);
        mView.updatePushRingSwitchStatus(isOpen);
    }

    @Override
    public void setNoticeSoundStatus(boolean isOpen) {
        CommonPreference.setVoiceSwitch(isOpen);
    }

    @Override
    public void logout() {
        ModelFactory.getModel(AccountInteractor.class).logout(new HandlerCallback() {
            @Override
            public void onHandleSuccess(String result) {
                // Success and failure both end in onLogout, one with the server result and the
                // other with the error message, so the view gets a single outcome path.
                if (isActive()) {
                    mView.onLogout(result);
                }
            }

            @Override
            public void onHandleFail(int errorCode, String errorMsg) {
                if (isActive()) {
                    mView.onLogout(errorMsg);
                }
            }
        });
    }

    @Override
    public void initData() {
        loadCacheInfo();
        //version
        VersionInfo versionInfo = VersionManager.getsVersionInfo();
        // Uses the version info VersionManager already holds, not a fresh server request; with
        // none held, an empty name is passed.
        boolean isNewVersion = VersionManager.isNewVersion(DalveTorApplication.getsIntance(), versionInfo == null ? "" : versionInfo.getVername());
        mView.updateVersionInfo(versionInfo, isNewVersion);
        loadUser();
    }

    @Override
    public void loadUser() {
        boolean isLogin = MasterManager.getInteractor().isLogin();
        mView.updateLoginStatus(isLogin);
        // Password status is pushed only when logged in; for a logged-out user the view keeps
        // whatever it showed before.
        if (isLogin) {
            MasterInfo masterInfo = MasterManager.getInteractor().getMasterInfo();
            mView.updatePwdStatus(masterInfo.isHasPassword());
        }
    }

    @Override
    public void init() {
    }
}
