/*
 * Lists activities filtered by a source id and keywords taken from the fragment arguments.
 * iniPresenter builds a FilterListPresenter, whose loadActList forwards each page request to
 * ClubInteractor.loadFilterActList, while the base list classes handle paging and display. When
 * the fragment sits directly in a ContentActivity, it shows its own app bar and title.
 */
package com.dalvetor.project.club.view;

import android.text.TextUtils;
import android.view.View;

import com.tvs.metoo.R;
import com.dalvetor.project.club.ActivityListContract;
import com.dalvetor.project.club.presenter.BaseActListPresenter;
import com.dalvetor.project.model.interactors.ClubInteractor;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.ui.ContentActivity;

public class FilterActFrag extends ActivityListFrag {

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // The app bar is shown only when this fragment is top-level in a ContentActivity; when it
        // is nested in another fragment, this block is skipped.
        if(getActivity() instanceof ContentActivity && getParentFragment() == null){
            initAppbar();
            View appbarlayout = view.findViewById(R.id.app_bar_layout);
            appbarlayout.setVisibility(View.VISIBLE);
            setTitle(com.dalvetor.project.R.string.act_activity);
        }
    }

    @Override
    protected void iniPresenter() {
        // Requires non-null arguments; "srcId" becomes the presenter's clubId.
        String keywords =  getArguments().getString("keywords");
        String srcId = getArguments().getString("srcId");
        String title = getArguments().getString("title");
        new FilterListPresenter(this,srcId,keywords);
        // A non-empty "title" argument replaces the default title set in initViews.
        if(!TextUtils.isEmpty(title)){
            setTitle(title);
        }
        StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_CLUB_ACTS, keywords);
    }

    public static class FilterListPresenter extends BaseActListPresenter{

        private  String keys,clubId;

        public FilterListPresenter(ActivityListContract.View mView) {
            super(mView);
        }

        public FilterListPresenter(ActivityListContract.View mView,String clubId,String keys) {
            this(mView);
            this.clubId = clubId;
            this.keys = keys;
        }

        /**
         * Intentionally empty, so nothing loads at init; every page is fetched through
         * loadActList.
         */
        @Override
        public void init() {

        }

        @Override
        protected void loadActList(int pageNo, ClubInteractor.ClubActsCallback callback){
            // The callback is passed straight to the interactor, so page results reach the base
            // presenter unchanged.
            ModelFactory.getModel(ClubInteractor.class).loadFilterActList(pageNo,clubId,keys,callback);
        }
    }

}
