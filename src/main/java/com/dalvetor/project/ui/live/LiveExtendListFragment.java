/*
 * Base fragment for a list of extra content shown inside a live room, generic over the item type
 * V. A subclass supplies the RecyclerView adapter. Data arrives through updateList, which keeps
 * its own copy in mList so that items delivered before initViews are applied once the views exist.
 * Load-more and the pull mode are switched off, and failures are shown either as a toast or
 * through the loading view's retry state.
 */
package com.dalvetor.project.ui.live;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.view.ListView;
import com.dalvetor.project.widget.PtrV2ClassFrameLayout;
import com.dalvetor.project.widget.V2LoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间拓展内容
 */
public abstract class LiveExtendListFragment<V> extends BaseFragment
        implements ListView<V, LiveIndexContract.ExtendsPresenter> {
    private static final String TAG = "LiveArticleFrag";

    RecyclerViewFinal mRecyclerView;
    protected BaseRecyclerViewAdapter<V> mAdapter;
    PtrV2ClassFrameLayout mClassFrameLayout;

    private LiveIndexContract.ExtendsPresenter mPresenter;

    /**
     * Copy of the last list passed to updateList. It stays null until the first update, which is
     * how initViews knows whether data arrived early.
     */
    private List<V> mList;

    @Override
    protected void initDatas() {

    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_base_list, container, false);
    }

    @Override
    protected void initViews(View root) {
        mLoadingView = root.findViewById(com.tvs.metoo.R.id.LoadingView);

        mRecyclerView = root.findViewById(com.tvs.metoo.R.id.recycler_view);
        // A 1 px top padding offsets the first row from the list's top edge.
        mRecyclerView.setPadding(0, 1, 0, 0);
        mClassFrameLayout = root.findViewById(com.tvs.metoo.R.id.ptr_layout);
        // Load-more is off and the pull mode is NONE, so rows come only from updateList.
        mRecyclerView.setHasLoadMore(false);
        mClassFrameLayout.setMode(PtrFrameLayout.Mode.NONE);

        mAdapter = getAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mAdapter);

        // Applies data that arrived before the views were created and hides the loading view;
        // otherwise the loading view stays until updateList runs.
        if(mList != null){
            mAdapter.setData(mList);
            mAdapter.notifyDataSetChanged();
            mLoadingView.setVisibility(View.GONE);
        }

        LogUtil.d(TAG,"   initViews  : "+mAdapter);
    }

    public abstract BaseRecyclerViewAdapter<V> getAdapter();

    @Override
    public void OnRefresh(List<V> data, boolean isLastPage) {

    }

    @Override
    public void OnLoadData(List<V> data, boolean isLastPage) {
    }

    @Override
    public void onCompleteLoad(boolean isLastPage) {
    }

    @Override
    public void onLoadFail(int resultCode, String errMsg) {
        // Null or empty messages produce no toast.
        if(!TextUtils.isEmpty(errMsg)){
            showToast(errMsg);
        }
    }

    @Override
    protected void initListeners() {
        mClassFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    @Override
    public void checkNetError() {

    }

    @Override
    public void refresh() {
    }

    @Override
    public void loadMoreData() {
    }

    @Override
    public void insertedList(List<V> data) {

    }

    @Override
    public void onFirstLoadFail(boolean isNetError,String errMsg) {
        if (isNetError && mLoadingView != null) {
            // On a network error, the loading view offers a retry that calls refresh and then
            // switches back to the loading state; other failures only hide the loading view.
            mLoadingView.setNetErrorStatus(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                    mLoadingView.setLoadingStatus("");
                }
            });
        } else {
            hintLoadView();
        }

        // The refresh indicator is completed in both cases, provided the layout has been found.
        if(mClassFrameLayout !=null){
            mClassFrameLayout.refreshComplete();
        }
    }

    @Override
    public void updateList(List<V> data) {

        // After the first call the same list is reused, cleared and refilled. data must not be
        // null, because addAll reads it directly.
        if(mList == null){
            mList = new ArrayList<>();
        } else {
            mList.clear();
        }

        mList.addAll(data);

        if(mAdapter != null){
            // The adapter gets the caller's list rather than mList, and only once the views exist;
            // before that, initViews applies mList later.
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rows are re-bound on resume only while the fragment is visible.
        if(isVisible()){
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.d(TAG,   " setUserVisibleHint : "+isVisibleToUser+" isVisible "+isVisible());

        // Returns early when the fragment is hidden; when it is shown and the adapter exists, all
        // rows are re-bound.
        if (!isVisibleToUser)
            return;

        if(isVisibleToUser){
            if(mAdapter != null){
                LogUtil.d(TAG," notifyDataSetChanged: ");
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the presenter reference stored by setPresenter.
        mPresenter = null;
    }

    @Override
    public void setPresenter(LiveIndexContract.ExtendsPresenter presenter) {
        mPresenter = presenter;
    }
}
