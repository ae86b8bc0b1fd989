/*
 * Shows a pull-to-refresh, paged list of tip-off posts and sends each row tap to a screen, a video
 * dialog or a TipOffListPresenter call. initViews binds the views, initListeners attaches handlers
 * to them, and initDatas builds the adapter and the presenter, so the refresh handler and both
 * event subscribers depend on initDatas having run. The presenter reports back through the
 * TipOffList2View callbacks, which redraw the adapter and settle the refresh and load-more states.
 * EventBus delivers heat and like changes and a sticky sub-type selection while the view exists. A
 * heat click persists the recommendConfig flag that initPresenter reads.
 */
package com.dalvetor.project.news.tipoff;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.dalvetor.project.model.event.ObjectEvent;
import com.dalvetor.project.model.event.TipOffEvent;
import com.dalvetor.project.model.utils.ImageUrlBuilder;
import com.dalvetor.project.model.utils.common.DeviceUtil;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.mine.view.UserPageUI;
import com.dalvetor.project.ui.tools.VideoTxDialog;
import com.dalvetor.project.widget.PtrV2ClassFrameLayout;
import com.dalvetor.project.widget.rcv.HorizontalDividerItemDecoration;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.ToastsKt;

public class TipOffList2Frag extends BaseFragment implements TipOffList2View, TipOffAdapter.TipOffClickListener {


    /**
     * Created by initPresenter during initDatas and null before that, yet the refresh handler and
     * both subscribers dereference it.
     */
    TipOffListPresenter mTipOffPresenter;

    RecyclerView mRecyclerView;
    PtrV2ClassFrameLayout mPtrV2ClassFrameLayout;
    ImageView mPublishBtn;

    /**
     * Holds the rows and also reports row taps back to this fragment through setClickListener.
     */
    TipOffAdapter mAdapter;

    /**
     * The framework re-creates fragments through a public no-argument constructor and restores the
     * arguments bundle, so state travels in arguments rather than constructor parameters.
     */
    public TipOffList2Frag() {
    }

    /**
     * initViews calls getArguments() without a null check, so instances should be built here,
     * where the bundle is always set.
     */
    public static TipOffList2Frag newInstance(boolean showPublisBtn) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_publish_btn", showPublisBtn);
        TipOffList2Frag fragment = new TipOffList2Frag();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_tipoff_list2, container, false);
    }

    @Override
    protected void initViews(View view) {
        mPtrV2ClassFrameLayout = view.findViewById(com.tvs.metoo.R.id.ptr_layout);
        mRecyclerView = view.findViewById(com.tvs.metoo.R.id.recycler_view);
        mPublishBtn = view.findViewById(com.tvs.metoo.R.id.fabButton);
        // The false default applies only when the bundle lacks the key.
        boolean showPublishBtn = getArguments().getBoolean("show_publish_btn", false);
        mPublishBtn.setVisibility(showPublishBtn ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initListeners() {
        // Pulling down triggers refresh; loading further pages is driven by the adapter's
        // load-more listener set in initDatas.
        mPtrV2ClassFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {


            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mTipOffPresenter.refresh();
            }
        });

        // Routed through onClick, which acts only when the id is the publish button's.
        mPublishBtn.setOnClickListener(this::onClick);
    }

    @Override
    protected void initDatas() {
        mAdapter = new TipOffAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
        // Puts a 6 dp light-gray gap between rows.
        HorizontalDividerItemDecoration mItemDecoration = new HorizontalDividerItemDecoration.Builder(getContext())
                .size(DeviceUtil.dp2px(getContext(), 6))
                .color(Color.parseColor("#f6f6f6"))
                .build();
        mRecyclerView.addItemDecoration(mItemDecoration);
        // Shown in place of the list while the adapter has no rows.
        mAdapter.setEmptyView(R.layout.view_empty_ex, mRecyclerView);
        mAdapter.setClickListener(this);

        // Must precede the next line: the method reference evaluates mTipOffPresenter immediately
        // and would throw NullPointerException if it were still null.
        initPresenter();

        mAdapter.setOnLoadMoreListener(mTipOffPresenter::loadMore, mRecyclerView);
        // The adapter's rows come from the presenter's list; updateTipOffListUi later only asks
        // for a redraw.
        mAdapter.setNewData(mTipOffPresenter.getList());
    }

    /**
     * Reads the persisted flag once, at presenter construction; onClickHeat later updates the
     * presenter directly.
     */
    public void initPresenter(){
        // The flag stays false until a heat click stores true.
        SharedPreferences sp = getActivity().getSharedPreferences("recommendConfig", Context.MODE_PRIVATE);
        boolean isRecommendIsChecked = sp.getBoolean("recommendIsChecked", false);
        mTipOffPresenter = new TipOffListPresenter(this,isRecommendIsChecked);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so events arrive only while a view
        // exists; any pending sticky ObjectEvent is delivered at this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void onClick(View v) {
        if (v.getId() == com.tvs.metoo.R.id.fabButton) {
            // Without a login the login screen opens and the return keeps the publish screen from
            // starting.
            if (!DalveTorApplication.getMasterLoginState()) {
                LoginUI.startActivity(getActivity());
                return;
            }
            PublishEditActivity.Companion.start(getContext());
        }
    }

    @Override
    public void updateTipOffListUi(boolean isSuccess, boolean isLastPage) {
        // Both outcomes close the refresh header and release the load-more footer. Failures reach
        // the user through onError.
        mPtrV2ClassFrameLayout.refreshComplete();
        if (isSuccess) {
            // Only a redraw is requested; no new list is passed here.
            mAdapter.notifyDataSetChanged();
            // On the last page loadMoreEnd is used; otherwise loadMoreComplete lets further pages
            // be requested.
            if (isLastPage) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
        } else {
            mAdapter.loadMoreComplete();
        }

    }

    @Override
    public void onError(String errorMsg) {
        // Null or empty messages show nothing.
        if (null != errorMsg && errorMsg.length() > 0) {
            ToastsKt.toast(getContext(), errorMsg);
        }
    }

    /**
     * MAIN mode runs the handler on the main thread whatever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TipOffEvent event) {
        int what = event.getWhat();
        // 1: heat state changed, 2: like state changed
        switch (what) {
            case 1:
                // The payload must be a String id; anything else throws ClassCastException, and
                // what values other than 1 and 2 are ignored.
                String heatId = (String) event.getObj();
                mTipOffPresenter.notifyHeatChanged(heatId);
                break;
            case 2:
                String likeId = (String) event.getObj();
                mTipOffPresenter.notifyLikeChanged(likeId);
                break;
        }
    }

    /**
     * Being sticky, a selection posted before this fragment registered is still delivered when it
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMassage(ObjectEvent event) {
        ObjectEvent.Tag messageTag = event.getTag();
        // Only SLECT_TIPOFF_SUB_TYPE is handled; a null tag would throw NullPointerException in
        // the switch.
        switch (messageTag) {
            case SLECT_TIPOFF_SUB_TYPE:
                // The data must be an Integer: another type throws ClassCastException and null
                // throws NullPointerException on unboxing.
                int typeId = (int) event.getData();
                mTipOffPresenter.setType(typeId);
                // Reloads from the first page so the list shows only the newly chosen type.
                mTipOffPresenter.refresh();
                // Removed once consumed, so a later registration, such as a recreated view, does
                // not apply the same selection again.
                EventBus.getDefault().removeStickyEvent(event);
                break;
        }
    }

    @Override
    public void onClickImage(TipOffInfo info, List<String> urls, int position) {
        previewImages(urls, position);
    }

    @Override
    public void onClickAvatarImage(TipOffInfo info) {
        String userId = info.getCreateUserId();
        // A null creator id shows a toast instead of opening the user page.
        if (null != userId) {
            UserPageUI.start(getContext(), userId);
        } else {
            showToast("查询不到这个用户ID");
        }

    }

    @Override
    public void onClickVideo(TipOffInfo info) {
        // Only the first attachment is played; a null or empty attachment list does nothing.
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
        // Stores true so presenters built later by initPresenter start with the flag set.
        SharedPreferences sp = getActivity().getSharedPreferences("recommendConfig", Context.MODE_PRIVATE);
        sp.edit().putBoolean("recommendIsChecked", true).apply();
        // The existing presenter read the flag only at construction, so it is updated here as
        // well.
        mTipOffPresenter.setRecommendIsChecked(true);
    }

    @Override
    public void onClickShare(TipOffInfo info) {
        // Sharing opens the same detail screen as tapping the row.
        TipoffDetailUI.start(getContext(), info.getId());
    }

    /**
     * Looks up a dialog under the class-name tag and reuses it, so repeated taps do not stack
     * copies.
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
        // If the dialog is already attached the call does nothing, and the new url is not applied.
        if (!mVideoTxDialog.isAdded()) {
            Bundle args = new Bundle();
            // The raw attachment url is converted before the dialog receives it under "videoPath".
            args.putString("videoPath", ImageUrlBuilder.createVideoUrl(url));
            mVideoTxDialog.setArguments(args);
            mVideoTxDialog.show(getFragmentManager(), VideoTxDialog.class.getName());
        }
    }

}
