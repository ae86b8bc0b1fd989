/*
 * Drives a paged list of the user's subscriptions. It fetches one of three sources chosen by
 * subType and gathers every page into one shared list that is passed whole to the view. refresh
 * resets the page, the end flag and the list, then loads page 1. loadMore advances the page until
 * a page shorter than 10 items sets the end flag. For the news group source, stored push messages
 * flag matching items as new, and browse clears the flag and deletes the stored message.
 */
package com.dalvetor.project.ui.mine.presenter;

import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.database.DbManager;
import com.dalvetor.project.model.db.entity.NewsGroupMessageEntity;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.model.interactors.ClubInteractor;
import com.dalvetor.project.model.interactors.NewsGroupModel;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.presenter.FragmentPresenter;
import com.dalvetor.project.ui.mine.MySubscribedNewsGroupContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class MySubscribedNewsGroupPrst extends FragmentPresenter implements MySubscribedNewsGroupContract.Presenter {

    private MySubscribedNewsGroupContract.View mView;

    /**
     * Holds items from every page loaded since the last reset, and the view receives this same
     * list instance each time.
     */
    private List<NewsGroupInfo> mList = new ArrayList<>();

    private NewsGroupModel mModel = ModelFactory.getModel(NewsGroupModel.class);

    /**
     * Page number of the latest request, starting at 1. It is reset to 1 by refresh and after a
     * club unsubscribe succeeds.
     */
    private int pageNo = 1;

    /**
     * Once set, loadMore returns without a request until a reset clears it.
     */
    private boolean isEnd = false;

    private int subType = 0; //0：Z+，1：俱乐部，2：资讯

    public MySubscribedNewsGroupPrst(MySubscribedNewsGroupContract.View view) {
        mView = view;
        setBaseView(view);
    }

    @Override
    public void setSubType(int subType) {
        this.subType = subType;
        // Changing the source reloads at once, dropping the previous source's items.
        refresh();
    }

    @Override
    public int getSubType() {
        return subType;
    }

    @Override
    public void notFollowZ(String topicId) {
        ApiFactory.getApi(TopicApi.class).cancelSpecialFollow(topicId, new HttpCallback<String>() {
            @Override
            public void onSuccess(int code, String msg, Object... o) {
                // The cancel posts AboutMyTabEvent(3), whose handler reloads the list; a failure
                // keeps it.
            }

            @Override
            public void onError(int code, String msg, Object... o) {
            }
        });
    }

    @Override
    public void notFollowClub(String topicId) {
        ModelFactory.getModel(ClubInteractor.class).cancelAttention(topicId, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String msg) {
                // The state is reset first so the new first page is not appended after stale
                // items.
                pageNo = 1;
                isEnd = false;
                mList.clear();
                // The reload starts again from the first page.
                getClubListData();
            }

            @Override
            public void onHandleFail(int code, String msg) {

            }
        });
    }

    @Override
    public void browse(NewsGroupInfo newsGroupInfo) {
        //浏览过的通知，改为未新通知的状态
        newsGroupInfo.setNew(false);
        if (isActive()) {
            // Re-rendering at once removes the new mark without waiting for a reload, and the
            // guard skips the update when the presenter is inactive.
            mView.OnRefresh(mList, isEnd);
        }
        // Deleting the stored row on a background thread means later bindPushMessage passes no
        // longer match this id and will not flag the item as new again.
        Dispatcher.runOnCommonThread(() -> {
            DbManager.getInstance().getV2Database().newsGroupMessageDAO().deleteById(newsGroupInfo.getId());
        });
    }

    @Override
    public void refresh() {
        pageNo = 1;
        isEnd = false;
        mList.clear();
        // When logged out, no request is made: the view gets the just-cleared empty list and a
        // size of 0.
        if (MasterManager.getInteractor().isLogin()) {
            if (subType == 0) {
                getZListData();
            } else if (subType == 1) {
                getClubListData();
            } else if (subType == 2) {
                getSubNewsGroup();
            }
        } else {
            mView.OnLoadData(mList, isEnd);
            mView.getListSize(mList.size());
        }
    }

    @Override
    public void loadMore() {
        if (isEnd)
            return;
        // Example: after refresh loads 10 items on page 1, this requests page 2. If page 2 returns
        // 4 items, isEnd becomes true and later calls stop at the check above.
        pageNo++;
        // Pages the source chosen by subType.
        if (subType == 0) {
            getZListData();
        } else if (subType == 1) {
            getClubListData();
        } else {
            // Any subType other than 0 or 1 pages the news group source.
            getSubNewsGroup();
        }
    }

    @Override
    public void lodingList() {

    }

    private void getZListData() {
        mModel.getSpecialFollowList(pageNo).subscribe(jsonobject -> {
            JSONArray jsonArray = jsonobject.optJSONArray("array");
            // Exactly 10 entries leaves isEnd false, so one more request may return an empty page
            // before paging stops.
            if (jsonArray.length() < 10)
                isEnd = true;
            // Gson parses the array's JSON text into items, which are tagged list type -1, while
            // club items get 0 and news group items get 1.
            List<NewsGroupInfo> Zinfo = GsonUtil.getGson().fromJson(jsonArray.toString(),
                    new TypeToken<List<NewsGroupInfo>>() {
                    }.getType());
            for (NewsGroupInfo info : Zinfo) {
                info.setListType(-1);
            }
            mList.addAll(Zinfo);
            mView.OnLoadData(mList, isEnd);
            mView.getListSize(mList.size());
        }, Throwable::printStackTrace);
    }

    private void getClubListData() {
        mModel.getSubscribedClubList(pageNo).subscribe(jsonobject -> {
            JSONArray jsonArray = jsonobject.optJSONArray("array");
            if (jsonArray.length() < 10)
                isEnd = true;
            List<NewsGroupInfo> club = GsonUtil.getGson().fromJson(jsonArray.toString(),
                    new TypeToken<List<NewsGroupInfo>>() {
                    }.getType());
            for (NewsGroupInfo info : club) {
                info.setListType(0);
            }
            mList.addAll(club);
            mView.OnLoadData(mList, isEnd);
        }, Throwable::printStackTrace);
    }

    private void getSubNewsGroup() {
        // This source yields an already parsed list, and the view is updated only after
        // bindPushMessage has flagged the new items.
        mModel.getSubscribedNewsGroupList(pageNo).subscribe(sInfo -> {
            if (sInfo.size() < 10)
                isEnd = true;
            for (NewsGroupInfo info : sInfo) {
                info.setListType(1);
            }
            mList.addAll(sInfo);
            bindPushMessage();
        }, Throwable::printStackTrace);
    }

    /**
     * Reads every stored news group message on the io scheduler and handles the result on the main
     * thread. Each list item whose id equals a stored message id is marked new.
     */
    private void bindPushMessage() {
        DbManager.getInstance().getV2Database().newsGroupMessageDAO()
                .getAll().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    for (NewsGroupMessageEntity entity : list) {
                        for (NewsGroupInfo info : mList) {
                            if (info.getId().equals(entity.getId())) {
                                info.setNew(true);
                            }
                        }
                    }
                    // The database read finishes asynchronously, so the view is updated only if
                    // the presenter is still active.
                    if (isActive()) {
                        mView.OnLoadData(mList, isEnd);
                    }
                }, Throwable::printStackTrace);
    }
}
