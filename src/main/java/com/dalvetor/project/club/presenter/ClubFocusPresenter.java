/*
 * Feeds the followed-clubs page: paged activities from followed clubs through the base paging
 * logic, the club list for the strip and chat tips, and the login state. The club list is fetched
 * separately from the activity pages and never touches the paging state.
 */
package com.dalvetor.project.club.presenter;

import com.dalvetor.project.club.ClubFocusContract;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.ClubApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.entity.ClubBaseInfo;
import com.dalvetor.project.model.interactors.ClubInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Followed clubs: the newest activities of followed clubs, the followed-club strip and the chat
 * tips.
 */
public class ClubFocusPresenter extends BaseActListPresenter implements ClubFocusContract.Presenter {

    private final ClubFocusContract.View mFocusView;

    public ClubFocusPresenter(ClubFocusContract.View view) {
        super(view);
        mFocusView = view;
    }

    @Override
    protected void loadActList(int pageNo, final ClubInteractor.ClubActsCallback callback) {
        // When logged out, an empty list is reported synchronously. The base treats it as a last
        // page 1 and calls OnRefresh with no items.
        if (!MasterManager.getInteractor().isLogin()) {
            callback.onLoadActs(new ArrayList<ClubActivityInfo>());
            return;
        }
        ApiFactory.getApi(ClubApi.class).getAttentionActList(pageNo, new HttpCallback<List<ClubActivityInfo>>() {
            @Override
            public void onSuccess(int code, List<ClubActivityInfo> data, Object... headers) {
                // A null body becomes an empty list, which the base reads as the last page.
                callback.onLoadActs(data == null ? new ArrayList<ClubActivityInfo>() : data);
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                callback.onLoadFail(code, msg);
            }
        });
    }

    @Override
    public void checkLogin() {
        if (isActive()) {
            mFocusView.updateLogin(MasterManager.getInteractor().isLogin());
        }
    }

    @Override
    public void refreshClubs() {
        ApiFactory.getApi(ClubApi.class).getClubs(new HttpCallback<List<ClubBaseInfo>>() {
            @Override
            public void onSuccess(int code, List<ClubBaseInfo> data, Object... headers) {
                if (!isActive()) {
                    return;
                }
                List<ClubBaseInfo> clubs = data == null ? new ArrayList<ClubBaseInfo>() : data;
                boolean login = MasterManager.getInteractor().isLogin();
                // The strip is flagged for showing only when a user is logged in and has at least
                // one club. The chat tips get the list either way.
                mFocusView.updateClubs(clubs, login && !clubs.isEmpty());
                mFocusView.updateChatTip(clubs);
            }

            @Override
            public void onError(int code, String msg, Object... headers) {
                if (isActive()) {
                    // On error the tips are reset to empty, but the strip keeps whatever
                    // updateClubs last gave it.
                    mFocusView.updateChatTip(new ArrayList<ClubBaseInfo>());
                }
            }
        });
    }
}
