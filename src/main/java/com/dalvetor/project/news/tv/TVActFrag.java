/*
 * A fragment listing the activities of one TV live broadcast. newInstance stores live_id in the
 * arguments. The view is a bare RecyclerView with a vertical LinearLayoutManager and a
 * HomeRecycleAdapter. initDatas asks a LiveModel for that id's activities and hands the list to
 * the adapter's setData; errors are only printed.
 */
package com.dalvetor.project.news.tv;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.interactors.LiveModel;
import com.dalvetor.project.model.interactors.impl.LiveManager;
import com.dalvetor.project.news.article.holder.HomeRecycleAdapter;

/**
 * tv-内容
 */
public class TVActFrag extends BaseFragment {
    private RecyclerView mRecyclerView;
    private HomeRecycleAdapter mAdapter;

    public static TVActFrag newInstance(String liveId) {
        Bundle bundle = new Bundle();
        bundle.putString("live_id", liveId);
        TVActFrag fragment = new TVActFrag();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        // The RecyclerView is built in code with no layout resource; it is both the content view
        // and the field that initViews configures.
        mRecyclerView = new RecyclerView(getContext());
        return mRecyclerView;
    }

    @Override
    protected void initViews(View contentView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HomeRecycleAdapter(true);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initDatas() {
        LiveModel model = LiveManager.createLiveModel();
        // The callback writes to mAdapter, which initViews creates; a null live_id is passed on
        // unchanged.
        model.getTvActivities(getArguments().getString("live_id"))
                .subscribe(mAdapter::setData, Throwable::printStackTrace);
    }
}
