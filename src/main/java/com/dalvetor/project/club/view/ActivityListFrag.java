/*
 * List fragment for club activities that passes paging and refresh to an
 * ActivityListContract.Presenter and marks new activities in its ActListAdapter. The presenter
 * arrives through setPresenter, not iniPresenter, so loadMoreData and refresh do nothing until it
 * is set. The presenter is released in onDestroyView.
 */
package com.dalvetor.project.club.view;

import com.dalvetor.project.club.ActivityListContract;
import com.dalvetor.project.club.holder.ActListAdapter;
import com.dalvetor.project.model.db.entity.NewActivityResult;
import com.dalvetor.project.model.entity.ClubActivityInfo;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityListFrag extends BaseListFragment<ClubActivityInfo , ActivityListContract.Presenter> implements ActivityListContract.View{
    ActivityListContract.Presenter mPresenter;
    @Override
    public BaseRecyclerViewAdapter getAdapter() {
        return new ActListAdapter();
    }

    @Override
    public void loadMoreData() {
        if (mPresenter != null) {
            mPresenter.loadActivityList();
        }
    }

    @Override
    public void refresh() {
        if (mPresenter != null) {
            mPresenter.refreshActivityList();
        }
    }

    @Override
    protected void iniPresenter() {

    }

    @Override
    public void setPresenter(ActivityListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void updateNewActivities(List<NewActivityResult> newActivityResults) {

        // Ids go into a set, so duplicates collapse. The set reaches the adapter only when it is
        // an ActListAdapter, and a null list leaves the existing marks unchanged.
        if(newActivityResults != null){
            Set<String> result = new HashSet<>();
            for (NewActivityResult newActivityResult : newActivityResults) {
                result.add(newActivityResult.getId());
            }
            if (mAdapter instanceof ActListAdapter) {
                ((ActListAdapter) mAdapter).setNewActivityIds(result);
            }
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release follows the view's lifetime rather than the fragment's, and mPresenter still
        // holds the reference afterwards.
        if (mPresenter != null) {
            mPresenter.release();
        }
    }

}
