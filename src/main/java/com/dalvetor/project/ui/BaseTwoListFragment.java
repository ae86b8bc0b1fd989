/*
 * Same paged list fragment as BaseListFragment, but it lays items out in a two-column grid. It
 * inflates the same frag_base_list layout and wires pull-down refresh to refresh and pull-up or
 * scroll load-more to loadMoreData. On lazyLoad it builds the subclass presenter before triggering
 * the first refresh. Presenter results arrive through the ListView callbacks, which replace the
 * adapter data, switch load-more on or off from isLastPage and finish the refresh and load-more
 * indicators.
 */
package com.dalvetor.project.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.dalvetor.project.R;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;
import com.dalvetor.project.widget.V2EmptyView;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public abstract class BaseTwoListFragment<V, T extends BasePresenter> extends SecondaryFragment implements ListView<V, T> {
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
        // No span size lookup is set, so every item takes one span and each row holds two items. A
        // list of 5 fills three rows, with the last row half empty.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mEmptyView = rootView.findViewById(com.tvs.metoo.R.id.empty_layout);
        mRecyclerView.setEmptyView(mEmptyView);
    }

    @Override
    protected void initListeners() {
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
        // iniPresenter must come first: autoRefresh begins the refresh gesture, and its handler
        // calls refresh().
        iniPresenter();
        mClassFrameLayout.autoRefresh();
    }

    protected abstract void iniPresenter();

    @Override
    public void onFirstLoadFail(boolean isNetError, String desc) {
        // On a network error with a loading view present, shows an error state whose retry click
        // refreshes and switches back to the loading status; otherwise hides the loading view. The
        // refresh header is stopped and the network is checked in both cases.
        if (isNetError && mLoadingView != null) {
            mLoadingView.setNetErrorStatus(view -> {
                refresh();
                mLoadingView.setLoadingStatus("");
            });
        } else {
            hintLoadView();
        }
        if (null != mClassFrameLayout) {
            mClassFrameLayout.refreshComplete();
        }
        checkNetError();
    }

    @Override
    public void onLoadFail(int errorCode, String desc) {
        // A null or empty description shows no toast.
        if (!TextUtils.isEmpty(desc)) {
            showToast(desc);
        }
    }

    @Override
    public void checkNetError() {
        checkNetWork();
    }

    @Override
    public void OnLoadData(List<V> data, boolean isLastPage) {
        // Data replaces the current list rather than adding to it. Because of
        // setHasLoadMore(!isLastPage), receiving the last page turns off further paging. Null data
        // skips the update and runs the network check.
        if (data != null) {
            // 刷新成功
            updateList(data);
            //  是否还有更多数据
            mRecyclerView.setHasLoadMore(!isLastPage);
        } else {
            checkNetError();
        }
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
        // Hides the loading view, where OnLoadData instead completes load-more.
        hintLoadView();
    }

    @Override
    public void onCompleteLoad(boolean isLastPage) {
        // Ends both indicators and updates the paging flag without changing the list.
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
