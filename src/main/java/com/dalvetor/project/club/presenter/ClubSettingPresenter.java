/*
 * Drives a club's setting page: it keeps the club's user detail, renders it with the follow or
 * not-follow view, and follows or unfollows the club. The detail arrives through setClubInfo or
 * loadClubInfo. After a follow change succeeds, the detail is reloaded from the server so the page
 * matches the server's attention state. Every view call is guarded by isActive.
 */
package com.dalvetor.project.club.presenter;

import com.dalvetor.project.club.ClubSettingContract;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.ClubApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.entity.ClubDetailInfo;
import com.dalvetor.project.model.interactors.ClubInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.presenter.ActivityPresenter;

/**
 * Follow / unfollow a club from its setting page and reload its detail.
 */
public class ClubSettingPresenter extends ActivityPresenter implements ClubSettingContract.Presenter {

    private final ClubSettingContract.View mView;
    /**
     * This is null until a detail arrives, and the follow actions take their club id from it.
     */
    private ClubDetailInfo.ClubUserDetail mClubInfo;

    public ClubSettingPresenter(ClubSettingContract.View view) {
        mView = view;
        setBaseView(view);
        view.setPresenter(this);
    }

    @Override
    public ClubDetailInfo.ClubUserDetail getClubInfo() {
        return mClubInfo;
    }

    @Override
    public void setClubInfo(ClubDetailInfo.ClubUserDetail clubInfo) {
        mClubInfo = clubInfo;
        showInfo();
    }

    private void showInfo() {
        // Nothing is drawn without a detail or while the view is inactive, but the detail is still
        // kept.
        if (mClubInfo == null || !isActive()) {
            return;
        }
        mView.updateClubInfo(mClubInfo);
        if (mClubInfo.isAttention()) {
            mView.showFollowView();
        } else {
            mView.showNotFollowView();
        }
    }

    @Override
    public void loadClubInfo(String clubId) {
        ApiFactory.getApi(ClubApi.class).getClubDetail(clubId, new HttpCallback<ClubDetailInfo.ClubUserDetail>() {
            @Override
            public void onSuccess(int code, ClubDetailInfo.ClubUserDetail data, Object... headers) {
                // A null body keeps the previous detail. Errors are dropped, and the page stays as
                // it was.
                if (data != null) {
                    mClubInfo = data;
                    showInfo();
                }
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
            }
        });
    }

    private String clubId() {
        // This is null before any detail has been set or loaded.
        return mClubInfo == null ? null : mClubInfo.getId();
    }

    @Override
    public void followClub() {
        if (!MasterManager.getInteractor().isLogin()) {
            if (isActive()) {
                mView.unLogin();
            }
            return;
        }
        // The id is captured before the request, so the reload after success targets the same club
        // even if mClubInfo changes in the meantime.
        final String clubId = clubId();
        ModelFactory.getModel(ClubInteractor.class).attention(clubId, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String msg) {
                if (isActive()) {
                    // The view switches to the followed state at once, before the reload confirms
                    // it.
                    mView.followClubSucceed();
                    mView.showFollowView();
                }
                // This runs even when the view is inactive. showInfo then stores the new detail
                // without drawing it.
                loadClubInfo(clubId);
            }

            @Override
            public void onHandleFail(int code, String msg) {
                if (isActive()) {
                    mView.followFail(code, msg);
                }
            }
        });
    }

    @Override
    public void notFollowClub() {
        if (!MasterManager.getInteractor().isLogin()) {
            if (isActive()) {
                mView.unLogin();
            }
            return;
        }
        final String clubId = clubId();
        ModelFactory.getModel(ClubInteractor.class).cancelAttention(clubId, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String msg) {
                if (isActive()) {
                    mView.notFollowClubSucceed();
                    mView.showNotFollowView();
                }
                loadClubInfo(clubId);
            }

            @Override
            public void onHandleFail(int code, String msg) {
                if (isActive()) {
                    // Unfollow failures use the same followFail callback as follow failures.
                    mView.followFail(code, msg);
                }
            }
        });
    }
}
