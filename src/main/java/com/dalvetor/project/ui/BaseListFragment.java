/*
 * Base fragment for a paged list that refreshes on pull-down and pages on pull-up or scroll. Views
 * are bound in initViews and listeners in initListeners, and lazyLoad builds the subclass
 * presenter and starts the first refresh. The presenter answers through the ListView callbacks.
 * OnRefresh and OnLoadData replace the adapter contents and switch load-more on or off from
 * isLastPage. onCompleteLoad only settles the indicators, and onFirstLoadFail shows a network
 * error that can be retried. Subclasses supply the adapter and the presenter.
 */
package com.dalvetor.project.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.dalvetor.project.R;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;
import com.dalvetor.project.widget.V2EmptyView;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class BaseListFragment<V, T extends BasePresenter> extends SecondaryFragment implements
        ListView<V, T> {
    protected RecyclerViewFinal mRecyclerView;
    private TextView mTextView;
    protected PtrFrameLayout mClassFrameLayout;
    protected BaseRecyclerViewAdapter<V> mAdapter;
    protected V2EmptyView mEmptyView; // 空页面

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_base_list, container, false);
    }


    @Override
    protected void initViews(View rootView) {
        mRecyclerView = rootView.findViewById(com.tvs.metoo.R.id.recycler_view);
        mClassFrameLayout = rootView.findViewById(com.tvs.metoo.R.id.ptr_layout);
        mLoadingView = rootView.findViewById(com.tvs.metoo.R.id.LoadingView);
        mRecyclerView.onLoadMoreComplete();
        // setupAdapter
        mAdapter = getAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mEmptyView = rootView.findViewById(com.tvs.metoo.R.id.empty_layout);
        mRecyclerView.setEmptyView(mEmptyView);
    }


    @Override
    protected void initListeners() {
        // Load-more can start two ways: from the recycler view's own load-more listener and from
        // the frame layout's pull-up gesture. Both go to loadMoreData.
        mRecyclerView.setOnLoadMoreListener(this::loadMoreData);
        mClassFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                loadMoreData();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void onVisibleChange(boolean visible) {

    }

    @Override
    protected void lazyLoad() {
        // The presenter is built first because autoRefresh starts the pull-to-refresh, and its
        // handler calls refresh().
        iniPresenter();
        mClassFrameLayout.autoRefresh();
    }

    protected abstract void iniPresenter();

    @Override
    public void onFirstLoadFail(boolean isNetError, String desc) {
        // A network error, when a loading view exists, gets a retry view whose click refreshes and
        // puts the view back into loading. Other failures just hide the loading view. In every
        // case the refresh animation stops and the network is checked.
        if (isNetError && mLoadingView != null){
            mLoadingView.setNetErrorStatus(view -> {
                refresh();
                mLoadingView.setLoadingStatus("");
            });
        }else {
            hintLoadView();
        }
        if (null != mClassFrameLayout){
            mClassFrameLayout.refreshComplete();
        }
        checkNetError();
    }

    @Override
    public void onLoadFail(int errorCode, String desc) {
        if (!TextUtils.isEmpty(desc)){
            showToast(desc);
        }
    }

    @Override
    public void checkNetError() {
        checkNetWork();
    }

    @Override
    public void OnLoadData(List<V> data, boolean isLastPage) {
        // Replaces the whole list through updateList rather than appending to it. With isLastPage
        // true, setHasLoadMore(false) turns off further paging. Null data counts as a failure and
        // only triggers the network check.
        if (data != null) {
            // 刷新成功
            updateList(data);
            //  是否还有更多数据
            mRecyclerView.setHasLoadMore(!isLastPage);
        } else {
            checkNetError();
        }
        // Both indicators are settled whether or not data arrived, so neither spinner keeps
        // running after a failed load.
        mClassFrameLayout.refreshComplete();
        mRecyclerView.onLoadMoreComplete();
    }

    @Override
    public void OnRefresh(List<V> data, boolean isLastPage) {
        if (data != null) {
            // 刷新成功
            updateList(data);
            //  是否还有更多数据
            mRecyclerView.setHasLoadMore(!isLastPage);
        } else {
            checkNetError();
        }
        mClassFrameLayout.refreshComplete();
        // Unlike OnLoadData, this ends by hiding the loading view instead of completing load-more.
        hintLoadView();
    }

    @Override
    public void onCompleteLoad(boolean isLastPage) {
        mRecyclerView.onLoadMoreComplete();
        mClassFrameLayout.refreshComplete();
        mRecyclerView.setHasLoadMore(!isLastPage);
    }

    @Override
    public void updateList(List<V> list) {
        mAdapter.setData(list);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void insertedList(List<V> list) {
        mAdapter.addData(list);
    }

    public abstract BaseRecyclerViewAdapter<V> getAdapter();
}
