package com.dalvetor.project.club;

import com.dalvetor.project.model.entity.ClubBaseInfo;

import java.util.List;

/**
 * The followed-clubs page: the activity list of followed clubs plus the club strip and chat tips.
 */
public interface ClubFocusContract {

    interface Presenter extends ActivityListContract.Presenter {
        void checkLogin();

        void refreshClubs();
    }

    interface View extends ActivityListContract.View {
        void updateLogin(boolean succeed);

        void updateClubs(List<ClubBaseInfo> followed, List<ClubBaseInfo> unFollowed);

        void updateClubs(List<ClubBaseInfo> followed, boolean hideLabel);

        void updateChatTip(List<ClubBaseInfo> clubs);
    }
}
