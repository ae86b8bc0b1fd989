/*
 * Shows a user-page list of tip-off posts with pull-to-refresh and paging, driven by a
 * TipOffListPresenter that reports back through TipOffList2View. initViews binds the views and
 * builds a publish dialog, initListeners attaches handlers, and initDatas sets up the adapter,
 * creates the presenter and starts the first refresh, so handlers that touch mTipOffPresenter need
 * initDatas to have run. EventBus heat and like events are forwarded to the presenter while the
 * view exists. Taps on rows open detail, user, link or video screens, and heat clicks persist the
 * recommendConfig flag read when presenters are built.
 */
package com.dalvetor.project.news.tipoff;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.main.DalveTorApplication;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.event.TipOffEvent;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.mine.view.UserPageUI;
import com.dalvetor.project.ui.tools.VideoTxDialog;
import com.dalvetor.project.widget.PtrV2ClassFrameLayout;
import com.dalvetor.project.widget.V2EmptyView;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.ToastsKt;

public class TipOffList2OfUserPageFrag extends BaseFragment implements TipOffList2View,TipOffOfUserPageAdapter.TipOffClickListener{


    /**
     * Created by initPresenter inside initDatas; null until then.
     */
    TipOffListPresenter mTipOffPresenter;

    /**
     * Created in initViews and shown by the publish button only after the login check passes.
     */
    PublishTipOffDialog mPublishTipOffDialog;

    RecyclerView mRecyclerView;
    PtrV2ClassFrameLayout mPtrV2ClassFrameLayout;
    ImageView mPublishBtn;

    TipOffOfUserPageAdapter mAdapter;

    /**
     * Kept public and empty so the framework can re-create the fragment, restoring its arguments
     * bundle.
     */
    public TipOffList2OfUserPageFrag() {
    }

    /**
     * initViews reads the arguments without a null check, so instances should be created here.
     */
    public static TipOffList2OfUserPageFrag newInstance(boolean showPublisBtn){
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_publish_btn",showPublisBtn);
        TipOffList2OfUserPageFrag fragment = new TipOffList2OfUserPageFrag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_tipoff_list2,container,false);
    }

    @Override
    protected void initViews(View view) {
        mPtrV2ClassFrameLayout = view.findViewById(com.tvs.metoo.R.id.ptr_layout);
        mRecyclerView = view.findViewById(com.tvs.metoo.R.id.recycler_view);
        mPublishBtn = view.findViewById(com.tvs.metoo.R.id.fabButton);
        boolean showPublishBtn = getArguments().getBoolean("show_publish_btn",false);
        mPublishBtn.setVisibility(showPublishBtn ? View.VISIBLE : View.GONE);

        // Both publish choices open the same edit screen.
        mPublishTipOffDialog = new PublishTipOffDialog(getContext(), new PublishTipOffDialog.OnClickCallBack() {
            @Override
            public void publishWithImg() {
                PublishEditActivity.Companion.start(getContext());
            }

            @Override
            public void publishWithVideo() {
                PublishEditActivity.Companion.start(getContext());
            }
        });
    }

    @Override
    protected void initListeners() {
        // Pull-down triggers refresh; further pages are requested through the adapter's load-more
        // listener set in initDatas.
        mPtrV2ClassFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Needs the presenter created in initDatas.
                mTipOffPresenter.refresh();
            }
        });

        mPublishBtn.setOnClickListener(this::onClick);
    }

    @Override
    protected void initDatas() {
        mAdapter = new TipOffOfUserPageAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // The layout view_empty_ex must contain a view with id v2emptyView; otherwise findViewById
        // returns null and setTip throws.
        mAdapter.setEmptyView(R.layout.view_empty_ex, mRecyclerView);
        V2EmptyView v2EmptyView = mAdapter.getEmptyView().findViewById(R.id.v2emptyView);
        // Replaces the empty view's tip with the no_pass_tipoff string resource.
        v2EmptyView.setTip(getContext().getString(R.string.no_pass_tipoff));
        mAdapter.setClickListener(this);

        // Must run before the next line, whose method reference dereferences mTipOffPresenter at
        // once.
        initPresenter();

        mAdapter.setOnLoadMoreListener(mTipOffPresenter::loadMore, mRecyclerView);


        // Requests the first page before binding the presenter's list, so the list is filled
        // without a pull.
        mTipOffPresenter.refresh();
        mAdapter.setNewData(mTipOffPresenter.getList());
    }

    /**
     * The flag is read once here; onClickHeat updates the presenter directly afterwards.
     */
    public void initPresenter(){
        SharedPreferences sp = getActivity().getSharedPreferences("recommendConfig", Context.MODE_PRIVATE);
        boolean isRecommendIsChecked = sp.getBoolean("recommendIsChecked", false);
        mTipOffPresenter = new TipOffListPresenter(this,isRecommendIsChecked);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered before the base view is built and unregistered in onDestroyView, pairing each
        // subscription with one view lifetime.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }



    private void onClick(View v){
        if(v.getId() == com.tvs.metoo.R.id.fabButton){
            // A logged-out user is sent to login and the return keeps the dialog closed.
            if(!DalveTorApplication.getMasterLoginState()){
                LoginUI.startActivity(getActivity());
                return;
            }

            mPublishTipOffDialog.show();
        }
    }


    @Override
    public void updateTipOffListUi(boolean isSuccess, boolean isLastPage) {
        // Both outcomes clear the refresh header. Success sets the load-more state, failure marks
        // load-more as failed. Error messages arrive via onError.
        if (isSuccess) {
            mPtrV2ClassFrameLayout.refreshComplete();
            // Redraws the adapter's current rows; no new list is passed.
            mAdapter.notifyDataSetChanged();
            // The last page ends load-more; otherwise loadMoreComplete allows another page
            // request.
            if (isLastPage) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
        } else {
            mPtrV2ClassFrameLayout.refreshComplete();
            mAdapter.loadMoreFail();
        }

    }


    @Override
    public void onError(String errorMsg) {
        // Null or empty messages are not shown.
        if(null != errorMsg && errorMsg.length() >0 ){
            ToastsKt.toast(getContext(), errorMsg);
        }
    }

    /**
     * Delivered on the main thread regardless of the posting thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TipOffEvent event){
        int what = event.getWhat();
        // 1: heat state changed, 2: like state changed
        switch (what){
            case 1:
                // The payload must be a String id, or the cast throws ClassCastException; what
                // values other than 1 and 2 are ignored.
                String heatId = (String) event.getObj();
                mTipOffPresenter.notifyHeatChanged(heatId);
                break;
            case 2:
                String likeId = (String) event.getObj();
                mTipOffPresenter.notifyLikeChanged(likeId);
                break;
        }
    }

    @Override
    public void onClickImage(TipOffInfo info, List<String> urls, int position) {
        previewImages(urls,position);
    }

    @Override
    public void onClickAvatarImage(TipOffInfo info) {
        String userId = info.getCreateUserId();
        // A null creator id shows a toast instead of opening the user page.
        if(null != userId){
            UserPageUI.start(getContext(),userId);
        }else {
            showToast("查询不到这个用户ID");
        }

    }

    @Override
    public void onClickVideo(TipOffInfo info) {
        // Plays only the first attachment; a null or empty list does nothing.
        if (null != info.getAttaches() && !info.getAttaches().isEmpty()) {
            previewVideo2(info.getAttaches().get(0).getUrl());
        }
    }

    @Override
    public void onClickItem(TipOffInfo info) {
        TipoffDetailUI.start(getContext(), info.getId());
    }

    @Override
    public void onClickLink(TipOffInfo info) {
        InternalLinksTool.gotoLink(getContext(), info.getGeneralizeUrl());
    }

    @Override
    public void onClickLike(TipOffInfo info) {
        mTipOffPresenter.like(info);
    }

    @Override
    public void onClickHeat(TipOffInfo info) {
        mTipOffPresenter.heat(info);
        // Stores true for presenters built later by initPresenter.
        SharedPreferences sp = getActivity().getSharedPreferences("recommendConfig", Context.MODE_PRIVATE);
        sp.edit().putBoolean("recommendIsChecked", true).apply();
        // Keeps the live presenter in step, since it read the flag only when constructed.
        mTipOffPresenter.setRecommendIsChecked(true);
    }

    @Override
    public void onClickShare(TipOffInfo info) {
        // Share opens the same detail screen as tapping the row.
        TipoffDetailUI.start(getContext(), info.getId());
    }


    /**
     * Reuses a dialog found under the class-name tag so repeated taps do not stack copies.
     */
    public void previewVideo2(String url) {
        FragmentManager ft = getFragmentManager();
        Fragment prev = ft.findFragmentByTag(VideoTxDialog.class.getName());
        VideoTxDialog mVideoTxDialog;
        if (prev instanceof VideoTxDialog) {
            mVideoTxDialog = (VideoTxDialog) prev;
        } else {
            mVideoTxDialog = new VideoTxDialog();
        }
        // An attached dialog is left as is, so a second url is ignored while it shows.
        if (!mVideoTxDialog.isAdded()) {
            Bundle args = new Bundle();
            args.putString("videoPath", ImageUrlBuilder.createVideoUrl(url));
            mVideoTxDialog.setArguments(args);
            mVideoTxDialog.show(getFragmentManager(), VideoTxDialog.class.getName());
        }
    }
}
