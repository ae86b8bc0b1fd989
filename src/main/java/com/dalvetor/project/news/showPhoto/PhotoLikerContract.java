/*
 * Pairs a presenter that loads the first page of a photo's likers and then further pages with a
 * list view of LikerInfo rows that it fills.
 */
package com.dalvetor.project.news.showPhoto;

import com.dalvetor.project.model.entity.LikerInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

/**
 * Users who liked one photo, paged.
 */
public interface PhotoLikerContract {

    interface Presenter extends BasePresenter {
        void loadLikers();

        void loadMoreLikes();
    }

    interface View extends ListView<LikerInfo, Presenter> {
    }
}
