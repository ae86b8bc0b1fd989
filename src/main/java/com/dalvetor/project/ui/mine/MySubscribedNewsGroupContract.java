/*
 * Pairs a presenter and a list view for subscribed news groups. The presenter adds browsing,
 * unfollow calls by id, list loading and a sub type. The view is told the list size.
 */
package com.dalvetor.project.ui.mine;

import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.presenter.ListPresenter;
import com.dalvetor.project.view.ListView;

public interface MySubscribedNewsGroupContract {

    interface Presenter extends ListPresenter {
        void browse(NewsGroupInfo group);

        void notFollowZ(String zid);

        void notFollowClub(String clubId);

        void lodingList();

        int getSubType();
        void  setSubType(int subType);
    }

    interface View extends ListView<NewsGroupInfo, Presenter> {

        void getListSize(int size);
    }
}
