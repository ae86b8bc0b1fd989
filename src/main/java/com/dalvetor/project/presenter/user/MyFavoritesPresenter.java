/*
 * Contract for the user's collection list: refresh, load more, and remove one item by its row
 * position.
 */
package com.dalvetor.project.presenter.user;

import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.presenter.BasePresenter;

/**
 * The user's collections, paged, with removal.
 */
public interface MyFavoritesPresenter extends BasePresenter {

    void refresh();

    void loadMore();

    void deleteCollect(int position, CollectionsInfo info);
}
