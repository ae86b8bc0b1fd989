/*
 * Presenter for the club detail screen. loadClubDetail asks the interactor for the club named by
 * mClubId, and its nav callback stores the ClubDetailInfo. That callback then sends the nav items
 * and base info to the view and starts paged article loading through loadClubInformationList.
 * onLoadMoreSuccess checks each page response, turns its articles into IndexItems and advances
 * pageNo; refresh resets pageNo to 1 before reloading. Follow and unfollow need a logged-in user
 * and reload the detail on success. setClubId must come before any load, and view calls are gated
 * by isActive().
 */
package com.dalvetor.project.club.presenter;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.dalvetor.project.club.ClubIndexContract;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.ClubApi;
import com.dalvetor.project.model.callback.HandlerCallback;
import com.dalvetor.project.model.db.entity.NewActivityResult;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.model.entity.ClubDetailInfo;
import com.dalvetor.project.model.entity.IndexItem;
import com.dalvetor.project.model.interactors.ClubInteractor;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.thread.Dispatcher;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.model.utils.share.ShareUtils;
import com.dalvetor.project.news.article.holder.HomeRecycleAdapter;
import com.dalvetor.project.presenter.ActivityPresenter;
import com.dalvetor.project.ui.share.ShareContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClubDetailPresenter2 extends ActivityPresenter implements ClubIndexContract.Presenter {
    private ClubIndexContract.View mView;
    private ClubInteractor mInteractor;
    /**
     * Set by setClubId; every interactor and API request here uses it, so it must be set before
     * loadClubDetail or the follow calls.
     */
    private String mClubId;

    /**
     * Stored by the nav callback of loadClubDetail; getShareInfo returns null until then.
     */
    ClubDetailInfo mClubDetailInfo;
    private List<ClubActivityInfo> mClubActivitys;
    private final CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * The view is kept both as the contract view and as the base view, whose isActive() state
     * gates each view update in this presenter.
     */
    public ClubDetailPresenter2(ClubIndexContract.View view) {
        this.mView = view;
        setBaseView(view);
        mInteractor = ModelFactory.getModel(ClubInteractor.class);
    }

    @Override
    public void init() {

    }

    /************** 更新基本信息************/

    @Override
    public void setClubBaseInfo(ClubDetailInfo clubDetailInfo) {

    }

    @Override
    public void setClubId(String clubId) {
        mClubId = clubId;
    }
    /**
     * Returns false when the interactor holds no detail for mClubId. Otherwise it posts that
     * detail to the view 50 ms later on the UI thread and returns true; isActive() is checked
     * again inside the Runnable because the view may go away during the delay.
     */
    private boolean loadLocalClub(String clubId) {
        if (getClubInfo() == null) {
            return false;
        }
        if (getClubInfo() != null) {
            Dispatcher.delayRunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isActive()) {
                        mView.updateDetailInfo(getClubInfo());
                    }
                }
            }, 50);
            return true;
        }
        return false;
    }

    @Override
    public void loadClubDetail() {
        // A new list is made on each call and captured by the callback, so nav items from earlier
        // loads do not pile up.
        final ArrayList<IndexItem> nav = new ArrayList<>();
        mInteractor.loadClubIndexDetail(mClubId, new ClubInteractor.ClubIndexDetailCallback() {
            @Override
            public void onLoadClubDetail(ClubDetailInfo.ClubUserDetail result) {
                // The lookup in loadLocalClub goes through getClubInfo and so uses mClubId, not
                // the id passed here.
                loadLocalClub(result.getId());
            }

            @Override
            public void onLoadNav(final ClubDetailInfo clubDetailInfo) {
                mClubDetailInfo = clubDetailInfo;
                List<IndexItem> indexItems = clubDetailInfo.getExtensiontype();
                if(indexItems != null){
                    nav.addAll(indexItems);
                }
                // Nav list, base info and the article request all happen only while the view is
                // active; the article request uses the current pageNo, which refresh() has reset
                // to 1.
                if(isActive()){
                    mView.updateRecyclerList(nav);
                    mView.updateBaseInfo(clubDetailInfo, clubDetailInfo.getClubUserDetail());
                    loadClubInformationList();
                }
            }

            @Override
            public void onLoadFail(int code, String message) {

            }

        });

    }
    //分页加载参数
    private int pageNo = 1;
    /**
     * pageNo is the next page to request, starting at 1 and advanced only after a page is
     * accepted; each request asks for 10 items.
     */
    private  int pageSize = 10;
    @Override
    public void loadClubInformationList() {
        // No observeOn is applied, so onLoadMoreSuccess runs on the thread the ClubApi observable
        // emits on; on error the trace is printed and the view is not told.
        ApiFactory.getApi(ClubApi.class).getClubInformationList(mClubId,pageNo,pageSize).subscribe(new Consumer<JSONObject>(){
            @Override public void accept(JSONObject object) {
                onLoadMoreSuccess(object);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * A page is rejected when its echoed pageNo differs from the one requested, for example a late
     * reply after refresh has reset pageNo to 1. The view then hears there is no more data and
     * pageNo stays as it is.
     */
    private void onLoadMoreSuccess(JSONObject object) {
        int responsePageNo = object.optInt("pageNo");
        if(responsePageNo != pageNo){
            if(isActive()){
                mView.loadMoreClubInformationListError("没有更多数据");
            }
            return;
        }
        // Example: with pageCount 2, pages 1 and 2 are accepted and pageNo reaches 3; if the
        // server then echoes 3, 3 > 2 ends paging without advancing further.
        int pageCount = object.optInt("pageCount");
        //已经加载完所有数据
        if(pageNo > pageCount){
            if(isActive()){
                mView.loadMoreClubInformationListError("没有更多数据");
            }
            return;
        }

        List<IndexItem> datas = new ArrayList<>();

        // Gson needs the TypeToken because the generic List<ArticleInfo> type is erased at
        // runtime.
        JSONArray jsonArray = object.optJSONArray("resultList");
        Type listType = new TypeToken<List<ArticleInfo>>() {}.getType();
        List<ArticleInfo> articleInfoList = GsonUtil.getGson().fromJson(jsonArray.toString(), listType);
        for (ArticleInfo info : articleInfoList) {
            // Each article is wrapped in an ITEM_ARTICLE IndexItem, with the ArticleInfo kept in
            // extra for the holder.
            IndexItem item = new IndexItem("",info.getId(), HomeRecycleAdapter.ITEM_ARTICLE,"");
            item.setExtra(info);
            datas.add(item);
        }
        // Both branches add one, so each accepted page moves pageNo to the next page.
        if(pageNo == object.optInt("pageCount")){
            pageNo++;
        }else{
            pageNo++;
        }
        if(isActive()){
            mView.loadMoreClubInformationListSuccess(datas);
        }

    }
    @Override
    public void refresh() {
        // Resetting first makes the nav callback of loadClubDetail start the article list again at
        // page 1.
        pageNo = 1;
        loadClubDetail();
    }

    @Override
    public void loadNewActivities() {
        // Results are observed on the main thread before they touch the view; errors are only
        // printed. The disposable is kept so release() can cancel it.
        Disposable disposable = ModelFactory.getModel(ClubInteractor.class).getNewActivities().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<NewActivityResult>>() {
                    @Override
                    public void accept(List<NewActivityResult> newActivityResults) throws Exception {
                        Log.d("app", "accept() called with: newActivityResults = [" + newActivityResults + "]");
                        if(isActive()){
                            mView.updateNewActivities(newActivityResults);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        mDisposable.add(disposable);
    }

    @Override
    public ShareInfo getShareInfo() {
        // Returns null until loadClubDetail has stored mClubDetailInfo; after that the share is
        // built from its ClubUserDetail with the default image and the club share URL for that id.
        ShareInfo shareInfo = null;
        if (mClubDetailInfo != null) {
            shareInfo = new ShareInfo();
            shareInfo.setTitle(mClubDetailInfo.getClubUserDetail().getName());
            shareInfo.setImageUrl(ShareUtils.DEFAULT_IMAGE_URL);
            shareInfo.setDescription(mClubDetailInfo.getClubUserDetail().getIntro());
            shareInfo.setHref(ShareUtils.getClubShareUrl(mClubDetailInfo.getClubUserDetail().getId()));
            shareInfo.setSrcName(mClubDetailInfo.getClubUserDetail().getName());
            shareInfo.setSrcType(ShareContract.SHARE_TYPE.CLUB);
            shareInfo.setTarget(mClubDetailInfo.getClubUserDetail());
            shareInfo.setTargedId(mClubDetailInfo.getClubUserDetail().getId());
        }
        return shareInfo;
    }

    @Override
    public void loadMore() {
      // Requests the current pageNo, which the last accepted page has already advanced.
      loadClubInformationList();
    }

    @Override
    public List<ClubActivityInfo> getmClubActivitys() {
        return mClubActivitys;
    }

    @Override
    public ClubActivityInfo findClubAct(String actId) {
        // Returns null when the list is not loaded or no id matches, and the first match wins.
        // actId must be non-null because equals is called on it.
        ClubActivityInfo result = null;
        if (mClubActivitys == null) {
            return null;
        }
        for (ClubActivityInfo clubActivityInfo : mClubActivitys) {
            if (actId.equals(clubActivityInfo.getId())) {
                result = clubActivityInfo;
                break;
            }
        }
        return result;
    }

    @Override
    public void followClub() {
        // A user who is not logged in is sent to the view's unLogin path and no request goes out.
        if (!MasterManager.getInteractor().isLogin()) {
            mView.unLogin();
            return;
        }
        mInteractor.attention(mClubId, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String response) {
                if (isActive()) {
                    // After the follow succeeds, the cached detail is read and the whole detail is
                    // reloaded; that reload fetches articles at the current pageNo, not page 1.
                    mInteractor.getClubDetail(mClubId);
                    loadClubDetail();
                }
            }


            @Override
            public void onHandleFail(int errorCode, String errorMsg) {
                if (isActive()) {
                    mView.showFollowFail(errorMsg);
                }
            }
        });
    }

    @Override
    public void UnfollowClub() {
        if (!MasterManager.getInteractor().isLogin()) {
            mView.unLogin();
            return;
        }
        // Same pattern as followClub: login is checked first, the detail is reloaded on success
        // and failures go to showFollowFail.
        mInteractor.cancelAttention(mClubId, new HandlerCallback() {
            @Override
            public void onHandleSuccess(String response) {
                if (isActive()) {
                    loadClubDetail();
                }
            }


            @Override
            public void onHandleFail(int errorCode, String errorMsg) {
                if (isActive()) {
                    mView.showFollowFail(errorMsg);
                }
            }
        });
    }


    @Override
    public ClubDetailInfo.ClubUserDetail getClubInfo() {
        // loadLocalClub treats a null result as nothing stored for this club.
        return mInteractor.getClubDetail(mClubId);
    }

    @Override
    public void release() {
        super.release();
        // CompositeDisposable.clear disposes the held subscriptions and leaves the container
        // usable, so loadNewActivities can add more later.
        mDisposable.clear();
    }

}
