package com.dalvetor.project.ui.mine;

import com.dalvetor.project.model.domain.VersionInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

/**
 * The settings screen: cache, version, push switches, password and logout.
 */
public interface SettingContract {

    interface View extends BaseView<Presenter> {

        void updateCacheSize(long size);

        void onLoadVersion(VersionInfo info, boolean isNewVersion, String msg);

        void updateVersionInfo(VersionInfo info, boolean isNewVersion);

        void updatePushRingSwitchStatus(boolean isOpen);

        void onLogout(String msg);

        void updateLoginStatus(boolean isLogin);

        void updatePwdStatus(boolean hasPassword);
    }

    interface Presenter extends BasePresenter {

        void initData();

        void loadCacheInfo();

        void clearCache();

        void checkVersionInfo();

        void setNewsPush(boolean isOpen);

        void setNoticeSoundStatus(boolean isOpen);

        void logout();

        void loadUser();
    }
}
