/*
 * Loads the users who liked a photo through TopicApi.getLikerList. loadLikers always asks for page
 * 1 and replaces the list. loadMoreLikes asks for mNextPage and appends to it. Both hand the view
 * the same accumulated mList. mFirst decides whether a loadLikers failure is reported as a
 * first-load failure or as a failed refresh.
 */
package com.dalvetor.project.news.showPhoto;

import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.entity.LikerInfo;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages through the likers of a photo (page 1 on load, then the next page). A page shorter than
 * PAGE_SIZE is the last one.
 */
public class PhotoLikersPresenter extends FragmentPresenter implements PhotoLikerContract.Presenter {

    /**
     * Example: a page of 7 ends the list, while a full page of 10 reports more to come even if the
     * next request returns nothing.
     */
    private static final int PAGE_SIZE = 10;

    private final PhotoLikerContract.View mView;
    private final String mThemeId;
    private final String mPhotoId;
    private final List<LikerInfo> mList = new ArrayList<>();
    /**
     * The page loadMoreLikes asks for next; it is set to 2 after page 1 loads and goes up only on
     * non-empty pages.
     */
    private int mNextPage = 1;
    /**
     * True until the first loadLikers reply arrives, whether it succeeds or fails.
     */
    private boolean mFirst = true;

    public PhotoLikersPresenter(PhotoLikerContract.View view, String themeId, String photoId) {
        mView = view;
        mThemeId = themeId;
        mPhotoId = photoId;
        setBaseView(view);
        mView.setPresenter(this);
    }

    @Override
    public void loadLikers() {
        // Always page 1, so a refresh drops pages appended earlier.
        ApiFactory.getApi(TopicApi.class).getLikerList(mPhotoId, 1, new HttpCallback<List<LikerInfo>>() {
            @Override
            public void onSuccess(int code, List<LikerInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                mFirst = false;
                mList.clear();
                if (data != null) {
                    mList.addAll(data);
                }
                // Set even when page 1 was empty, so load-more then asks for page 2.
                mNextPage = 2;
                mView.OnRefresh(mList, data == null || data.size() < PAGE_SIZE);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (!isActive()) {
                    return;
                }
                // Only the first failure is reported as a first load, with isNetError telling
                // network errors apart; later refresh failures go to onLoadFail.
                if (mFirst) {
                    mFirst = false;
                    mView.onFirstLoadFail(BaseHttpApi.isNetError(code), msg);
                } else {
                    // Null data with false ends the refresh; the error is then reported
                    // separately.
                    mView.OnRefresh(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }

    @Override
    public void loadMoreLikes() {
        ApiFactory.getApi(TopicApi.class).getLikerList(mPhotoId, mNextPage, new HttpCallback<List<LikerInfo>>() {
            @Override
            public void onSuccess(int code, List<LikerInfo> data, Object... extras) {
                if (!isActive()) {
                    return;
                }
                if (data != null && !data.isEmpty()) {
                    mList.addAll(data);
                    // The page number advances only on a non-empty page, so after an empty page
                    // the same page is requested again.
                    mNextPage++;
                }
                // The view receives the whole accumulated list, not just the new page.
                mView.OnLoadData(mList, data == null || data.size() < PAGE_SIZE);
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    // A failed load-more leaves mList and mNextPage unchanged, so a retry asks for
                    // the same page.
                    mView.OnLoadData(null, false);
                    mView.onLoadFail(code, msg);
                }
            }
        });
    }
}
