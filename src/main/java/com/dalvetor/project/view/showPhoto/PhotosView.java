package com.dalvetor.project.view.showPhoto;

import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.presenter.photo.PhotosPresenter;
import com.dalvetor.project.view.ListView;

/**
 * The paged photo list of a photo show.
 */
public interface PhotosView extends ListView<ThemePhotoInfo, PhotosPresenter> {
}
