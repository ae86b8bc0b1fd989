package com.dalvetor.project.presenter.user.impl;

import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.profile.CollectionsInfo;
import com.dalvetor.project.model.interactors.MasterInteractor;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.presenter.user.MyFavoritesPresenter;
import com.dalvetor.project.view.mine.MyFavoriteView;

import java.util.ArrayList;
import java.util.List;

/**
 * The master's collections, PAGE_SIZE per page, and removing one of them. The view shares the
 * list and removes the row itself on success.
 */
public class MyFavoritesPrst extends FragmentPresenter implements MyFavoritesPresenter {

    private static final int PAGE_SIZE = 10;

    private final MyFavoriteView mView;
    private final MasterInteractor mMaster;
    private final List<CollectionsInfo> mList = new ArrayList<>();
    private int mNextPage = 1;
    private boolean mFirst = true;

    public MyFavoritesPrst(MyFavoriteView view, MasterInteractor master) {
        mView = view;
        mMaster = master;
        setBaseView(view);
        mView.setPresenter(this);
    }

    private void load(final int page, final boolean refresh) {
        mMaster.loadMyFavorite(page, new MasterInteractor.FavoriteCallback() {
            @Override
            public void onAddFavorite(String srcId) {
            }

            @Override
            public void onRemoveFavorite(String srcId) {
            }

            @Override
            public void onLoadFavorite(List<CollectionsInfo> infos) {
                if (!isActive()) {
                    return;
                }
                mFirst = false;
                if (refresh) {
                    mList.clear();
                }
                if (infos != null) {
                    mList.addAll(infos);
                }
                mNextPage = page + 1;
                boolean isLastPage = infos == null || infos.size() < PAGE_SIZE;
                if (refresh) {
                    mView.OnRefresh(mList, isLastPage);
                } else {
                    mView.OnLoadData(mList, isLastPage);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (!isActive()) {
                    return;
                }
                if (refresh && mFirst) {
                    mFirst = false;
                    mView.onFirstLoadFail(BaseHttpApi.isNetError(code), message);
                } else if (refresh) {
                    mView.OnRefresh(null, false);
                    mView.onLoadFail(code, message);
                } else {
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, message);
                }
            }
        });
    }

    @Override
    public void refresh() {
        load(1, true);
    }

    @Override
    public void loadMore() {
        load(mNextPage, false);
    }

    @Override
    public void deleteCollect(final int position, CollectionsInfo info) {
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
                    mView.onDeleteFail(code, message);
                }
            }
        });
    }
}
