/*
 * Base class for a list screen built on RecyclerViewFinal with a linear layout, a loading view, an
 * optional empty view and load-more on scroll. Subclasses supply the adapter through getAdapter
 * and build their presenter in iniPresenter, which initDatas calls. The presenter's callbacks then
 * feed the adapter: OnRefresh and OnLoadData replace the whole list through updateList,
 * insertedList appends, and the failure callbacks drive the loading view and toasts.
 */
package com.dalvetor.project.ui.tools;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.dalvetor.project.R;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.SecondaryFragment;
import com.dalvetor.project.view.ListView;
import com.dalvetor.project.widget.V2EmptyView;
import com.dalvetor.project.widget.V2LoadingView;

import java.util.List;

public abstract class SimpleListFragment<V,T extends BasePresenter> extends SecondaryFragment implements ListView<V,T>{


    protected RecyclerViewFinal mRecyclerView;
    protected BaseRecyclerViewAdapter<V> mAdapter;
    protected V2EmptyView mEmptyView;


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return  inflater.inflate(R.layout.frag_base_list,container,false);
    }

    protected abstract void iniPresenter();

    @Override
    protected void initViews(View view)
    {

        mRecyclerView = view.findViewById(com.tvs.metoo.R.id.recycler_view);
        mLoadingView = view.findViewById(com.tvs.metoo.R.id.LoadingView);
        // The footer is marked complete before any data arrives.
        mRecyclerView.onLoadMoreComplete();
        mAdapter = getAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        mEmptyView = view.findViewById(com.tvs.metoo.R.id.empty_layout);
        // The empty view is optional, and without one the list simply shows no rows.
        if(mEmptyView != null)
            mRecyclerView.setEmptyView(mEmptyView);

    }

    @Override
    protected void onVisibleChange(boolean isVisible)
    {

    }

    @Override
    protected void initListeners() {
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore()
            {
                loadMoreData();
            }
        });
    }

    @Override
    public void onFirstLoadFail(boolean isNetworkError, String msg)
    {
        // With a network error and a loading view, a retry state appears whose tap calls refresh
        // and returns to loading. Any other failure hides the loader, and both paths end in
        // checkNetError.
        if (isNetworkError && mLoadingView != null)
        {
            mLoadingView.setNetErrorStatus(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                    mLoadingView.setLoadingStatus("");
                }
            });

        }
        else
        {
            hintLoadView();
        }
        checkNetError();
    }

    @Override
    public void onLoadFail(int code, String message)
    {
        // A null or empty message shows no toast.
        if (!TextUtils.isEmpty(message))
        {
            showToast(message);
        }
    }

    @Override
    protected void initDatas() {
        iniPresenter();
    }

    @Override
    public void OnLoadData(List<V> data,boolean isLastPage)
    {

        // Data replaces the list and load-more stays on unless this is the last page. Null data
        // only runs checkNetError, and the footer is completed in both cases.
        if (data != null)
        {
            updateList(data);
            mRecyclerView.setHasLoadMore(!isLastPage);
        }
        else
        {
            checkNetError();
        }
        mRecyclerView.onLoadMoreComplete();

    }

    @Override
    public void OnRefresh(List<V> data,boolean isLastPage)
    {
        if (data != null)
        {
            updateList(data);
            mRecyclerView.setHasLoadMore(!isLastPage);
        }

        // The loading view is hidden even when the refresh returned null.
        hintLoadView();
    }

    @Override
    public void onCompleteLoad(boolean isLastPage)
    {
        mRecyclerView.onLoadMoreComplete();
        mRecyclerView.setHasLoadMore(!isLastPage);
        mLoadingView.stop();
    }

    @Override
    public void updateList(List<V> data)
    {
        if (data != null)
        {
            // setData replaces the whole list, while insertedList calls addData and leaves any
            // refresh to the adapter.
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
        }
        else
        {
            checkNetError();
        }
    }
    @Override
    public void insertedList(List<V> data)
    {
        if (data != null)
        {
            mAdapter.addData(data);
        }
    }

    @Override
    public void checkNetError()
    {
        // Hands off to checkNetWork.
        checkNetWork();
    }

    public abstract BaseRecyclerViewAdapter<V> getAdapter();
}
