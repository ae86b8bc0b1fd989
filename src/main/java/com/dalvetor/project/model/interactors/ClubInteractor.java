package com.dalvetor.project.model.interactors;

import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.db.entity.NewActivityResult;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.entity.ClubDetailInfo;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

/**
 * Clubs: detail (cached per id), follow / unfollow, activity lists and new-activity marks.
 */
public interface ClubInteractor extends BaseModel {

    void attention(String clubId, HandlerCallback callback);

    void cancelAttention(String clubId, HandlerCallback callback);

    /** The cached detail of a club, or null before it was loaded. */
    ClubDetailInfo.ClubUserDetail getClubDetail(String clubId);

    void loadClubIndexDetail(String clubId, ClubIndexDetailCallback callback);

    void loadFilterActList(int page, String clubId, String keys, ClubActsCallback callback);

    /** Clubs that have activities not seen yet. */
    Observable<List<NewActivityResult>> getNewActivities();

    /** Records an activity announced by push. */
    Completable insertClubActivity(ClubActivityInfo info);

    interface ClubActsCallback {
        void onLoadActs(List<ClubActivityInfo> acts);

        void onLoadFail(int code, String msg);
    }

    interface ClubIndexDetailCallback {
        void onLoadClubDetail(ClubDetailInfo.ClubUserDetail detail);

        void onLoadNav(ClubDetailInfo clubDetailInfo);

        void onLoadFail(int code, String message);
    }
}
