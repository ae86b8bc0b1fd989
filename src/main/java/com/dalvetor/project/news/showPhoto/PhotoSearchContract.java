package com.dalvetor.project.news.showPhoto;

import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

/**
 * Search of one photo by its number inside a photo theme.
 */
public interface PhotoSearchContract {

    interface Presenter extends BasePresenter {
        void searchPhoto(String photoNo);
    }

    interface View extends ListView<ThemePhotoInfo, Presenter> {
        /**
         * The found photo, or null with the message to show.
         */
        void showResult(ThemePhotoInfo entity, String errorMsg);
    }
}
