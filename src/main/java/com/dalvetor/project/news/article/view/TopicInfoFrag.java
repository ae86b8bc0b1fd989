/*
 * Shows a single topic on top of BaseListFragment, with its data loaded through a
 * TopicInfoContract presenter. onCreate reads the topic id and an optional "NeedShow" flag from
 * the arguments. iniPresenter builds TopicInfoPresenter and hands it the parcelable "topic".
 * Pull-down reloads the topic info and pull-up asks the presenter for more articles. The
 * TopicInfoContract.View callbacks either fill the list, show a retryable error, or, in
 * onLoadTopicInfoOther, hide the list and place an OtherSpecialFragment in frameLayout. The share
 * menu item opens a dialog built from the presenter's share info.
 */
package com.dalvetor.project.news.article.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.model.api.impl.BaseHttpApi;
import com.dalvetor.project.model.domain.ShareInfo;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicInfo;
import com.dalvetor.project.model.entity.TopicViewObj;
import com.dalvetor.project.model.sensorsdata.StatEvent;
import com.dalvetor.project.model.sensorsdata.StatUtils;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.model.utils.share.CustomPlatformActionListener;
import com.dalvetor.project.news.article.TopicInfoContract;
import com.dalvetor.project.news.article.holder.TopicInfoAdapterOnList;
import com.dalvetor.project.presenter.article.TopicInfoPresenter;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class TopicInfoFrag extends BaseListFragment<TopicViewObj, TopicInfoContract.Presenter> implements TopicInfoContract.View {

    /**
     * Set from the "id" argument. It is passed to the presenter, the adapter and
     * OtherSpecialFragment.
     */
    private String mTopicId = "";
    private TopicInfoContract.Presenter mPresenter;
    /**
     * Stays "" when the "NeedShow" argument is absent and is forwarded unchanged to
     * OtherSpecialFragment.
     */
    private String mNeedShow = "";
    private FrameLayout frameLayout;
    private String isHomeTop;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read without a null check, so this fragment must be created with a
        // Bundle, as SpecialHomePushFrag does.
        Bundle bundle = getArguments();
        mTopicId = bundle.getString("id");
        if (bundle.getString("NeedShow")!=null){
            mNeedShow = bundle.getString("NeedShow");
        }



    }

    // 专题
    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.frag_topic_info, container, false);
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // BOTH turns on pull-down and pull-up, which reach refresh() and loadMoreData() through
        // the base class.
        mClassFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        // "hideNav" counts as false when absent. The fixed title set here is replaced by the topic
        // name once loadTopicInfo runs.
        if (getArguments().getBoolean("hideNav")) {
            hideAppbar();
        } else {
            initAppbar();
            setTitle("专题");
        }

        frameLayout = contentView.findViewById(R.id.frameLayout);

    }

    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected boolean OnClickRightBtn() {
        // The dialog opens only once the presenter has share info. The click is consumed either
        // way.
        ShareInfo share = mPresenter.getShareInfo();
        if (share != null) {
            showShareDialog(share, (getContext() == null) ? null : new CustomPlatformActionListener(getContext(), null, share));
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.meun_common, menu);
        MenuItem mItem = menu.findItem(R.id.action_right);
        mItem.setTitle("");
        mItem.setIcon(R.drawable.ic_article_share_normal);
    }

    @Override
    protected void iniPresenter() {
        // mPresenter is assigned only in setPresenter, so the next line relies on the presenter's
        // constructor having called it.
        new TopicInfoPresenter(this, mTopicId);
        TopicInfo topicInfo = getArguments().getParcelable("topic");
        mPresenter.setTopicInfo(topicInfo);
        mLoadingView.start();
    }

    @Override
    public void setPresenter(TopicInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public BaseRecyclerViewAdapter getAdapter() {
        TopicInfoAdapterOnList adapter = new TopicInfoAdapterOnList();
        adapter.setmTopicId(mTopicId);
        // A PromoItem opens its app link. A TopicArticleGroup scrolls the list so that position
        // childPosition + index sits at the top: childPosition 2 with index 5 brings position 7 to
        // offset 0.
        adapter.setSubItemListener((vh, childPosition, childData) -> {
            if (childData instanceof PromoItem) {
                PromoItem item = (PromoItem) childData;
                InternalLinksTool.gotoLink(getContext(), item.getAppLink());
            } else if (childData instanceof TopicArticleGroup) {
                TopicArticleGroup tag = (TopicArticleGroup) childData;
                int index = tag.getIndex();
                try {
                    ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(childPosition + index, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });


        return adapter;
    }

    @Override
    public void loadTopicArticle(List<TopicViewObj> list) {
    }

    @Override
    public void loadTopicInfo(TopicInfo info, boolean isCache) {
        if (null != info) {
            setTitle(info.getName());

            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_TOPIC_INDEX, info.getName());
        }


        // The loading view stays up for cached data and is hidden only when network data arrives.
        if (!isCache)
            mLoadingView.hint();
    }

    @Override
    public void onLoadTopicInfoOther() {
        // getChildFragmentManager needs the fragment to be attached, so the callback is dropped
        // after detach.
        if (!isAdded()) return;

        try {
            LogUtil.eTJ("其他专题");
            hideAppbar();
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            mLoadingView.hint();

            // The topic view is swapped out: the list, empty and loading views are hidden and the
            // child fragment takes over frameLayout. commitAllowingStateLoss lets the add go
            // through even after the state has been saved.
            frameLayout.setVisibility(View.VISIBLE);
            OtherSpecialFragment fragment = new OtherSpecialFragment(mTopicId, isHomeTop, mNeedShow);
            getChildFragmentManager().beginTransaction().add(R.id.frameLayout, fragment).commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws every row on return, so changes made on other screens show up.
        if(mAdapter!=null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadTopicInfoFail(int code, String message) {
        if (BaseHttpApi.isNetError(code)) {
            // On a network error, tapping the error view switches it back to the loading
            // state and reloads the topic info.
            mLoadingView.setNetErrorStatus(view -> {
                mLoadingView.setLoadingStatus("");
                mPresenter.loadTopicInfo();
            });
        }
        // Every failure shows the message and ends the loading state. Only network errors also get
        // the tap-to-retry view.
        showToast(message);
        onCompleteLoad(true);
    }

    @Override
    public void OnRefresh(List<TopicViewObj> list, boolean isNet) {
        super.OnRefresh(list, isNet);
        // The first page has arrived, so the loading view is removed.
        mLoadingView.hint();
    }

    @Override
    public void OnLoadData(List<TopicViewObj> list, boolean isNet) {
        super.OnLoadData(list, isNet);
    }

    @Override
    public void loadMoreData() {
        mPresenter.loadTopicArticleV2("", "1");
    }

    @Override
    public void refresh() {
        // A refresh reloads the topic info; the article list is refilled through OnRefresh.
        mPresenter.loadTopicInfo();
    }
}
