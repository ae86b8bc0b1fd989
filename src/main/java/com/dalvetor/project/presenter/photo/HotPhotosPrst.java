/*
 * Keeps the hot photos of the interactor's theme in mList and pages through them by page index
 * alone. A refresh asks for page 1, replaces the list and sets the next index to 2. loadMore asks
 * for that index, then appends and advances only when photos come back. The first refresh failure
 * is reported as a first-load failure, and later ones keep the list on screen.
 */
package com.dalvetor.project.presenter.photo;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.model.manager.home.theme.ThemePhotoManager;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.view.showPhoto.PhotosView;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot photos page by index, starting at 1. The view always gets the whole accumulated list; a page shorter than PAGE_SIZE
 * ends it.
 */
public class HotPhotosPrst extends FragmentPresenter implements PhotosPresenter {

    private static final int PAGE_SIZE = 10;

    private final PhotosView mView;
    protected final ThemePhotoManager mInteractor;
    protected final List<ThemePhotoInfo> mList = new ArrayList<>();
    /**
     * Page 1 comes from refresh, so the first loadMore asks for page 2.
     */
    private int mNextPage = 2;
    /**
     * Cleared by the first refresh answer, success or failure, so only that first failure shows
     * onFirstLoadFail.
     */
    private boolean mFirst = true;

    public HotPhotosPrst(PhotosView view, ThemePhotoManager interactor) {
        mView = view;
        mInteractor = interactor;
        setMvpView(view);
        mView.setPresenter(this);
    }

    private long lastTime() {
        return mList.isEmpty() ? 0L : mList.get(mList.size() - 1).getResourceUploadTime();
    }

    @Override
    public void refresh() {
        fetch(true, new HttpCallback<List<ThemePhotoInfo>>() {
            @Override
            public void onSuccess(int code, List<ThemePhotoInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                mFirst = false;
                mList.clear();
                // A null answer empties the list and is treated as the end of the photos.
                if (data != null) {
                    mList.addAll(data);
                }
                mNextPage = 2;
                mView.OnRefresh(mList, data == null || data.size() < PAGE_SIZE);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (!isActive()) {
                    return;
                }
                if (mFirst) {
                    mFirst = false;
                    mView.onFirstLoadFail(BaseHttpApi.isNetError(code), msg);
                } else {
                    mView.OnRefresh(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    @Override
    public void loadMore() {
        fetch(false, new HttpCallback<List<ThemePhotoInfo>>() {
            @Override
            public void onSuccess(int code, List<ThemePhotoInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                // An empty or null page leaves the index unchanged, so the next loadMore asks for
                // the same page again.
                if (data != null && !data.isEmpty()) {
                    mList.addAll(data);
                    mNextPage++;
                }
                // For example, with pages 1 and 2 held, the next index is 3. If page 3 brings 4
                // photos, the list grows by 4, the index becomes 4 and the end is reached.
                mView.OnLoadData(mList, data == null || data.size() < PAGE_SIZE);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    // Passing a null list with no end flag ends the loading state without changing
                    // the rows, and the error follows.
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    /** Asks for the first page, or for the page after the ones held. */
    protected void fetch(boolean first, HttpCallback<List<ThemePhotoInfo>> callback) {
        // first ? 1 : mNextPage picks the page, so a refresh always asks for page 1 whatever the
        // paging state.
        ApiFactory.getApi(TopicApi.class).getHotPhotos(mInteractor.getThemeId(), first ? 1 : mNextPage, callback);
    }
}
