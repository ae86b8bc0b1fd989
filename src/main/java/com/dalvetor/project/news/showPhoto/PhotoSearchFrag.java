/*
 * Shows a two-column grid of photo search results for one theme id and opens a photo's detail
 * screen on tap. Submitting a query, or pressing the search view's search button, hands the query
 * text to the presenter and shows the loading view. The presenter's answer comes back through
 * showResult, which hides the loading view and replaces the grid contents with at most one result.
 * mPresenter is set only through setPresenter, and onDestroyView releases it when it is set.
 */
package com.dalvetor.project.news.showPhoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;

import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.theme.ThemePhotoInfo;
import com.dalvetor.project.presenter.photo.PhotoSearchPresenter;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewHolder;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.tools.SimpleListFragment;
import com.dalvetor.project.widget.V2LoadingView;

import java.util.ArrayList;
import java.util.List;

public class PhotoSearchFrag extends SimpleListFragment<ThemePhotoInfo, PhotoSearchContract.Presenter> implements PhotoSearchContract.View {


    /**
     * Assigned only in setPresenter; the search listeners call it directly, so it must be set
     * before the first query is sent.
     */
    PhotoSearchContract.Presenter mPresenter;

    SearchView mSearchView;
    TextView mCancelBtn;
    V2LoadingView mLoadingView;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_search_photo, container, false);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        mSearchView = view.findViewById(com.tvs.metoo.R.id.search_view);
        mCancelBtn = view.findViewById(com.tvs.metoo.R.id.cancel_btn);
        mLoadingView = view.findViewById(com.tvs.metoo.R.id.LoadingView);

        // Two spans per row, so each result takes half the grid width.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        // Shows the submit button, so a query can be sent by tapping it as well as from the
        // keyboard; both paths end in onQueryTextSubmit.
        mSearchView.setSubmitButtonEnabled(true);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current query text is sent as is, even when empty; there is no trimming or
                // length check here.
                mPresenter.searchPhoto(mSearchView.getQuery().toString());
                mLoadingView.show();
            }
        });
        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning true marks the submit as handled, so the search view does not run its
                // default submit action.
                mPresenter.searchPhoto(mSearchView.getQuery().toString());
                mLoadingView.show();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Returning false leaves text changes to the search view's default handling, so
                // typing alone never starts a search.
                return false;
            }
        });

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    protected void iniPresenter() {
        // Arguments must be present and hold a "tid" string, the key that ShowPhotoListUI.goSearch
        // uses for the theme id. The new presenter is not kept here, and mPresenter stays null
        // until setPresenter is called.
        Bundle bundle = getArguments();
        String tId = bundle.getString("tid");
        new PhotoSearchPresenter(this, tId);
    }

    /**
     * Paging and refresh are no-ops, so results change only when a new query is submitted and
     * showResult runs.
     */
    @Override
    public void loadMoreData() {

    }

    @Override
    public void refresh() {

    }

    /**
     * Each row is a PhotoHolder bound to the ThemePhotoInfo at its position.
     */
    private static class Adapter extends BaseRecyclerViewAdapter<ThemePhotoInfo> {

        @Override
        protected BaseRecyclerViewHolder createItem(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_, parent, false);
            return new PhotoHolder(view);
        }

        @Override
        protected void bindData(BaseRecyclerViewHolder viewHolder, int position) {
            ((PhotoHolder) viewHolder).bindView(getItemData(position), position);
        }

    }

    @Override
    public BaseRecyclerViewAdapter getAdapter() {
        // Builds a new adapter on each call. Tapping an item opens the photo detail screen with
        // the photo's id under "id" and its theme id under "tid". A null item or one that is not a
        // ThemePhotoInfo is ignored.
        Adapter adapter = new Adapter();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                if (data != null && data instanceof ThemePhotoInfo) {
                    ThemePhotoInfo info = (ThemePhotoInfo) data;
                    Bundle bundle = new Bundle();
                    bundle.putString("id", info.getId());
                    bundle.putString("tid", info.gettId());
                    PhotoDetailUI photoDetailUI = new PhotoDetailUI();
                    photoDetailUI.setArguments(bundle);
                    ContentActivity.startActivity(getActivity(), PhotoDetailUI.class, bundle);
                }
            }
        });

        return adapter;
    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because setPresenter may never have run.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

    @Override
    public void showResult(ThemePhotoInfo entity, String errorMsg) {
        mLoadingView.hint();
        // The result is wrapped in a new list of zero or one item, which is handed to updateList
        // either way. A hit shows exactly that photo, while a null entity passes an empty list and
        // sets errorMsg as the empty-view tip.
        List<ThemePhotoInfo> list = new ArrayList<>();
        if (entity != null) {
            list.add(entity);
        } else {
            mEmptyView.setTip(errorMsg);
        }
        updateList(list);

    }

    @Override
    public void setPresenter(PhotoSearchContract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
