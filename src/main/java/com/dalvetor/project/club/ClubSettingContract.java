/*
 * Presenter and View pair for the club setting page. The presenter holds the club user detail,
 * loads it by club id, and follows or stops following. The view switches between follow and
 * not-follow states and shows success, a failure with code and message, or not logged in.
 */
package com.dalvetor.project.club;

import com.dalvetor.project.model.entity.ClubDetailInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.BaseView;

/**
 * The club setting page (follow state, preferences).
 */
public interface ClubSettingContract {

    interface Presenter extends BasePresenter {
        ClubDetailInfo.ClubUserDetail getClubInfo();

        void setClubInfo(ClubDetailInfo.ClubUserDetail clubInfo);

        void loadClubInfo(String clubId);

        void followClub();

        void notFollowClub();
    }

    interface View extends BaseView<Presenter> {
        void showFollowView();

        void showNotFollowView();

        void updateClubInfo(ClubDetailInfo.ClubUserDetail clubInfo);

        void followClubSucceed();

        void notFollowClubSucceed();

        void followFail(int code, String msg);

        void unLogin();
    }
}
