/*
 * A paged CollectionsInfo list view that also reports whether deleting the favorite at a given
 * position succeeded or failed.
 */
package com.dalvetor.project.view.mine;

import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.presenter.user.MyFavoritesPresenter;
import com.dalvetor.project.view.ListView;

/**
 * The user's favorites (collections) list.
 */
public interface MyFavoriteView extends ListView<CollectionsInfo, MyFavoritesPresenter> {

    void onDeleteSuccess(int position);

    void onDeleteFail(int code, String msg);
}
