package com.dalvetor.project.presenter.photo;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.model.manager.home.theme.ThemePhotoManager;
import com.dalvetor.project.view.showPhoto.PhotosView;

import java.util.List;

/**
 * New photos, paged like the hot ones but by a cursor: the upload time of the last photo held (0 for the first page).
 */
public class NewPhotosPrst extends HotPhotosPrst {

    public NewPhotosPrst(PhotosView view, ThemePhotoManager interactor) {
        super(view, interactor);
    }

    @Override
    protected void fetch(boolean first, HttpCallback<List<ThemePhotoInfo>> callback) {
        long lastTime = first || mList.isEmpty() ? 0L : mList.get(mList.size() - 1).getResourceUploadTime();
        ApiFactory.getApi(TopicApi.class).getNewPhotos(mInteractor.getThemeId(), lastTime, callback);
    }
}
