/*
 * Loads the master's favorites page by page through MasterInteractor and removes one by its id.
 * Both calls use FavoriteCallback, which has four methods. Each use implements only the ones it
 * needs and leaves the others empty. While isActive() is false, removal results are dropped, and
 * loading results go to onPageLoaded or onPageFailed.
 */
package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.presenter.user.MyFavoritesPresenter;
import com.dalvetor.project.view.mine.MyFavoriteView;

import java.util.List;

/**
 * The master's collections, PAGE_SIZE per page, and removing one of them. The view shares the
 * list and removes the row itself on success.
 */
public class MyFavoritesPrst extends BasePageListPrst<CollectionsInfo, MyFavoriteView> implements MyFavoritesPresenter {

    private final MasterInteractor mMaster;

    public MyFavoritesPrst(MyFavoriteView view, MasterInteractor master) {
        super(view);
        mMaster = master;
        setBaseView(view);
        mView.setPresenter(this);
    }

    @Override
    protected void load(final int page, final boolean refresh) {
        // Only onLoadFavorite and onError act here; the add and remove hooks are left empty for
        // this request.
        mMaster.loadMyFavorite(page, new MasterInteractor.FavoriteCallback() {
            @Override
            public void onAddFavorite(String srcId) {
            }

            @Override
            public void onRemoveFavorite(String srcId) {
            }

            @Override
            public void onLoadFavorite(List<CollectionsInfo> infos) {
                onPageLoaded(page, refresh, infos);
            }

            @Override
            public void onError(int code, String message) {
                onPageFailed(refresh, code, message);
            }
        });
    }

    @Override
    public void deleteCollect(final int position, CollectionsInfo info) {
        // Removal is keyed by info.getId(). Success reports the position passed in, not one looked
        // up again, so the view gets the row index as it was at the click.
        mMaster.removeFavoriteById(info.getId(), new MasterInteractor.FavoriteCallback() {
            @Override
            public void onAddFavorite(String srcId) {
            }

            @Override
            public void onRemoveFavorite(String srcId) {
                if (isActive()) {
                    mView.onDeleteSuccess(position);
                }
            }

            @Override
            public void onLoadFavorite(List<CollectionsInfo> infos) {
            }

            @Override
            public void onError(int code, String message) {
                if (isActive()) {
                    // A failure leaves the list untouched and only passes the code and message to
                    // the view.
                    mView.onDeleteFail(code, message);
                }
            }
        });
    }
}
