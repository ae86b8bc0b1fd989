/*
 * Presenter and View pair for one club's index page. The presenter is given a club id or detail,
 * then loads the detail, the information list with refresh and paging, and new activities, and
 * follows or unfollows the club. The view receives base and user detail, list pages, follow
 * results and a not-logged-in signal.
 */
package com.dalvetor.project.club;

import com.dalvetor.project.model.db.entity.NewActivityResult;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.entity.ClubDetailInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The club index page.
 */
public interface ClubIndexContract {

    interface Presenter extends BasePresenter {
        @Override
        void init();

        void setClubBaseInfo(ClubDetailInfo clubDetailInfo);

        void setClubId(String clubId);

        void loadClubDetail();

        void loadClubInformationList();

        void refresh();

        void loadMore();

        void loadNewActivities();

        ShareInfo getShareInfo();

        List<ClubActivityInfo> getmClubActivitys();

        ClubActivityInfo findClubAct(String id);

        void followClub();

        void UnfollowClub();

        ClubDetailInfo.ClubUserDetail getClubInfo();

        @Override
        void release();
    }

    interface View extends ListView<ClubActivityInfo, Presenter> {
        void updateNewActivities(List<NewActivityResult> newActivityResults);

        void loadMoreClubInformationListError(String msg);

        void loadMoreClubInformationListSuccess(ArrayList<IndexItem> items);

        /** The presenter hands over a List; the page appends it as an ArrayList. */
        default void loadMoreClubInformationListSuccess(List<IndexItem> items) {
            // A call made with an ArrayList argument binds to the abstract overload, so only other
            // List types reach this default. An ArrayList passed this way goes through uncopied,
            // while any other List is copied into a new ArrayList.
            loadMoreClubInformationListSuccess(items instanceof ArrayList
                    ? (ArrayList<IndexItem>) items : new ArrayList<>(items));
        }

        void showFollowFail(String msg);

        void showFollowSucceed(ClubDetailInfo.ClubUserDetail detail);

        void unLogin();

        void updateBaseInfo(ClubDetailInfo clubDetailInfo, ClubDetailInfo.ClubUserDetail detail);

        void updateDetailInfo(ClubDetailInfo.ClubUserDetail detail);

        void updateRecyclerList(List<IndexItem> items);
    }
}
