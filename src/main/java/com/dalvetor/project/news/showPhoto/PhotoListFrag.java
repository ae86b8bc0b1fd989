/*
 * Shows theme photos in a two-column staggered grid with pull-down refresh and pull-up load-more.
 * initDatas sets up the adapter and starts an automatic refresh, which flows through the pull
 * handler to the presenter. The presenter answers through the PhotosView callbacks: OnLoadData and
 * OnRefresh replace the adapter's whole list, switch the pull mode, and always end the pull
 * animation. Failures show a toast, run the network check, or set up a retry on the loading view.
 * The presenter arrives through setPresenter and is released in onDestroyView.
 */
package com.dalvetor.project.news.showPhoto;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.presenter.photo.PhotosPresenter;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.view.showPhoto.PhotosView;
import com.dalvetor.project.widget.PtrV2ClassFrameLayout;
import com.dalvetor.project.widget.V2LoadingView;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class PhotoListFrag extends BaseFragment implements PhotosView {

    RecyclerView mRecyclerView;
    PtrV2ClassFrameLayout mPtrLayout;
    PhotosPresenter mPresenter;

    private Adapter mAdapter;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_photos_list, container, false);
    }

    @Override
    protected void initViews(View parent) {
        mRecyclerView = parent.findViewById(com.tvs.metoo.R.id.recycler_view);
        mPtrLayout = parent.findViewById(com.tvs.metoo.R.id.ptr_layout);
        // mLoadingView is a field inherited from BaseFragment. It is assigned here so that
        // onFirstLoadFail can switch it to the error state.
        mLoadingView = parent.findViewById(com.tvs.metoo.R.id.LoadingView);

    }

    @Override
    public void onLoadFail(int code, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            showToast(msg);
        }
    }

    @Override
    protected void initListeners() {
        // Both pull gestures go to this fragment's own methods, so a pull acts the same as calling
        // refresh or loadMoreData directly.
        mPtrLayout.setPtrHandler(new PtrDefaultHandler2() {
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
        mAdapter = new Adapter();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        // The automatic refresh fires onRefreshBegin, so the first load takes the same path as a
        // manual pull-down.
        mPtrLayout.autoRefresh();
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadMore();
    }

    @Override
    public void refresh() {
        if (mPresenter != null) {
            mPresenter.refresh();
        }
    }

    @Override
    public void OnLoadData(List<ThemePhotoInfo> data, boolean canLoad) {
        if (data != null) {
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
            // When canLoad is true only pull-down refresh is enabled, and when it is false both
            // directions are. The list is replaced rather than appended to, so the presenter is
            // expected to pass the full list each time.
            mPtrLayout.setMode(canLoad ? PtrFrameLayout.Mode.REFRESH : PtrFrameLayout.Mode.BOTH);
            hintLoadView();
        } else {
            // A null list is handled as a possible network problem. refreshComplete still runs
            // below so the pull header always retracts.
            checkNetError();
        }
        mPtrLayout.refreshComplete();
    }


    @Override
    public void onCompleteLoad(boolean canLoad) {
    }

    @Override
    public void OnRefresh(List<ThemePhotoInfo> data, boolean canLoad) {
        if (data != null) {
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
            mPtrLayout.setMode(canLoad ? PtrFrameLayout.Mode.REFRESH : PtrFrameLayout.Mode.BOTH);
            hintLoadView();
        } else {
            checkNetError();
        }
        mPtrLayout.refreshComplete();

    }

    @Override
    public void updateList(List<ThemePhotoInfo> themePhotoInfos) {
        // Replaces the list without changing the pull mode or ending the pull animation.
        if (themePhotoInfos != null) {
            mAdapter.setData(themePhotoInfos);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void insertedList(List<ThemePhotoInfo> themePhotoInfos) {

    }


    @Override
    public void onFirstLoadFail(boolean isNetError, String msg) {
        // On a network error a retry listener is installed. Tapping it refreshes and puts the view
        // back into its loading state. Other failures just hide the loading view. Either way the
        // pull animation is ended.
        if (isNetError && mLoadingView != null) {
            mLoadingView.setNetErrorStatus(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh();
                    mLoadingView.setLoadingStatus("");
                }
            });
            checkNetWork();
        } else {
            hintLoadView();
        }
        mPtrLayout.refreshComplete();
    }

    @Override
    public void checkNetError() {
        checkNetWork();
    }


    @Override
    public void setPresenter(PhotosPresenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    private static class Adapter extends BaseRecyclerViewAdapter<ThemePhotoInfo> {
        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_, parent, false);
            return new PhotoHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder baseViewHolder, int position) {
            PhotoHolder holder = (PhotoHolder) baseViewHolder;
            // Each cell is bound by PhotoHolder with the item and its position in the list.
            holder.bindView(getItemData(position), position);
        }
    }
}
