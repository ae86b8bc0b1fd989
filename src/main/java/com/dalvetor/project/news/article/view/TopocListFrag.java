/*
 * Fragment that lists one topic with pull to refresh, load more, sharing and a back-to-top button
 * that shows after scrolling far enough. onCreate reads the topic id. iniPresenter then builds a
 * TopicInfoPresenter, which registers itself through setPresenter, and hands it the topic from the
 * arguments. getContentView inflates frag_topic_info and wires the button to a scroll listener
 * that keeps a running vertical offset. Refresh and load more go to the presenter. Results come
 * back through loadTopicInfo, OnRefresh and loadTopicInfoFail, and row clicks go to the listener
 * built in getAdapter.
 */
package com.dalvetor.project.news.article.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.liang.jtablayout.tab.Tab;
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
import com.dalvetor.project.news.article.holder.HomeHolder;
import com.dalvetor.project.news.article.holder.TopicInfoAdapterOnListNew;
import com.dalvetor.project.presenter.article.TopicInfoPresenter;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class TopocListFrag extends BaseListFragment<TopicViewObj,TopicInfoContract.Presenter> implements TopicInfoContract.View {
    private TopicInfoContract.Presenter mPresenter;
    /**
     * Bundle.getString returns null when "id" is absent, so this can end up null.
     */
    private String mTopicId = "";
    /**
     * Back-to-top button; its visibility is set only by the scroll listener below.
     */
    private ImageView upTopImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argumentsData = getArguments();
        if (argumentsData != null) {
            mTopicId = argumentsData.getString("id");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.frag_topic_info, container, false);
        upTopImageView = view.findViewById(R.id.imageView40);
        upTopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates back to the first row; that scroll also feeds negative dy into the
                // running total.
                mRecyclerView.smoothScrollToPosition(0);
            }
        });
        RecyclerViewFinal recyclerView = view.findViewById(com.tvs.metoo.R.id.recycler_view);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of signed vertical scroll. Scrolling down adds and scrolling up
            // subtracts, so it tracks the offset since the listener was attached. For example,
            // down 2000 and then up 600 gives 1400.
            int totalDy = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy+=dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // show the back-to-top button only when idle and scrolled far enough
                if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    if(totalDy >1500){
                        upTopImageView.setVisibility(View.VISIBLE);
                    }else{
                        upTopImageView.setVisibility(View.GONE);
                    }


                }else{
                    upTopImageView.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Both directions of pull are on: down refreshes and up loads more.
        mClassFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        Bundle argumentsData = getArguments();
        // The app bar stays hidden unless arguments exist and "hideNav" is false or absent.
        hideAppbar();
        if (argumentsData == null) {
            return;
        }
        boolean hideNav = argumentsData.getBoolean("hideNav");
        if (!hideNav) {
            initAppbar();
            setTitle("专题");
        }
    }


    @Override
    protected void initDatas() {
        super.initDatas();
    }

    @Override
    protected boolean OnClickRightBtn() {
        // No share info means no dialog, yet the click still counts as handled.
        ShareInfo info = mPresenter.getShareInfo();
        if (info != null) {
            CustomPlatformActionListener customPlatformActionListener = null;
            if (getContext() != null) {
                customPlatformActionListener = new CustomPlatformActionListener(getContext(), null, info);
            }
            showShareDialog(info, customPlatformActionListener);
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.meun_common, menu);
        MenuItem item = menu.findItem(R.id.action_right);
        // The empty title leaves only the share icon showing.
        item.setTitle("");
        item.setIcon(R.drawable.ic_article_share_normal);
    }

    @Override
    protected void iniPresenter() {
        // the presenter registers itself through setPresenter
        new TopicInfoPresenter(this, mTopicId);
        Bundle argumentsData = getArguments();
        if (argumentsData == null) {
            return;
        }
        // A missing "topic" entry passes null on to the presenter.
        TopicInfo topicInfo = argumentsData.getParcelable("topic");
        mPresenter.setTopicInfo(topicInfo);
        // The loading view starts only when arguments were present.
        mLoadingView.start();
    }

    @Override
    public void loadTopicArticle(List<TopicViewObj> topicViewObjs) {

    }
    @Override
    public BaseRecyclerViewAdapter getAdapter() {
        TopicInfoAdapterOnListNew adapter = new TopicInfoAdapterOnListNew();
        adapter.setmTopicId(mTopicId);
        adapter.setSubItemListener(new HomeHolder.OnSubItemListener() {
            @Override
            public void OnClickSubItem(Object source, int position, Object data) {
                // Payload checks run before source checks, so group and PromoItem clicks never
                // reach the Tab or String branches.
                if (data instanceof PromoItem) {
                    PromoItem promoItem = (PromoItem) data;
                    InternalLinksTool.gotoLink(getContext(), promoItem.getAppLink());
                }else if(data instanceof TopicArticleGroup){
                    TopicArticleGroup group = (TopicArticleGroup) data;
                    // Target row is the clicked row's position plus the group's index, placed at
                    // the top. For example, position 2 and index 4 scroll to row 6. A failed cast
                    // or missing layout manager is printed and no scroll happens.
                    int index = group.getIndex();
                    try {
                        ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position+index, 0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if(source instanceof Tab){
                    // Tab clicks switch the listed class using the data's string form.
                    mPresenter.toggleTopicClass(data.toString());
                }else if(source instanceof String && source.equals("专题组列表Item")){
                    // This exact String source marks a group list item whose data is a link.
                    InternalLinksTool.gotoLink(getContext(), data.toString());
                }
            }
        });
        return adapter;
    }


    @Override
    public void loadTopicInfo(TopicInfo topicInfo, boolean isCache) {
        // A null topic changes neither the title nor the stats.
        if (topicInfo != null) {
            setTitle(topicInfo.getName());
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_TOPIC_INDEX, topicInfo.getName());
        }

        // Only non-cached data hides the loading view.
        if (!isCache) {
            mLoadingView.hint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            // Rebinds all rows whenever the fragment resumes.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadTopicInfoOther() {

    }

    @Override
    public void loadTopicInfoFail(int errorCode, String msg) {
        // Only network errors get a retry handler, which puts the loading view back into its
        // loading state and reloads the topic data.
        if (BaseHttpApi.isNetError(errorCode)) {
            mLoadingView.setNetErrorStatus(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLoadingView.setLoadingStatus("");
                    mPresenter.loadTopicData();
                }

            });
        }
        showToast(msg);
        // Ends the refresh or load-more state for every kind of error.
        onCompleteLoad(true);
    }

    @Override
    public void setPresenter(TopicInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void OnRefresh(List<TopicViewObj> topicViewObjs, boolean firstLoad) {
        super.OnRefresh(topicViewObjs, firstLoad);
        // Hides the loading view after refreshed data is shown.
        mLoadingView.hint();
    }

    @Override
    public void OnLoadData(List<TopicViewObj> topicViewObjs, boolean firstLoad) {
        super.OnLoadData(topicViewObjs, firstLoad);
    }

    @Override
    public void loadMoreData() {
        LogUtil.e("lbt_loadMore");
        // Next page of the current class comes from the presenter.
        mPresenter.loadMoreTopicOfClass();
    }

    @Override
    public void refresh() {
        // Pull to refresh reloads the whole topic.
        mPresenter.loadTopicData();
    }
}
