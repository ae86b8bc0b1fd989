/*
 * Fragment that shows one topic as a pull-to-refresh list with load more, a share button and
 * scrolling to article groups. onCreate takes the topic id from the arguments. iniPresenter builds
 * a TopicInfoNewPresenter with that id, which registers itself through setPresenter before the
 * topic info is passed to it. Refresh and load more go to the presenter, and results return
 * through loadTopicInfo, OnRefresh and loadTopicInfoFail. Clicks inside list rows reach the
 * listener built in getAdapter, which opens links, switches class or scrolls to a group.
 */
package com.dalvetor.project.news.article.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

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
import com.dalvetor.project.presenter.article.TopicInfoNewPresenter;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class TopicListFrag extends BaseListFragment<TopicViewObj,TopicInfoContract.Presenter> implements TopicInfoContract.View {
    private TopicInfoContract.Presenter mPresenter;
    /**
     * Bundle.getString returns null for a missing "id" key, so after onCreate this can be null as
     * well as empty.
     */
    private String mTopicId = "";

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
        View view = inflater.inflate(R.layout.frag_new_topic_info, container, false);
        RecyclerViewFinal recyclerView = view.findViewById(com.tvs.metoo.R.id.recycler_view);


        return view;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // BOTH turns on pull down to refresh as well as pull up to load more.
        mClassFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        Bundle argumentsData = getArguments();
        // The app bar starts hidden and is shown only when arguments exist. getBoolean defaults to
        // false, so a missing "hideNav" key shows it.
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
        // With no share info yet, nothing opens, but the click is still reported as handled.
        ShareInfo info = mPresenter.getShareInfo();
        if (info != null) {
            CustomPlatformActionListener customPlatformActionListener = null;
            // Without a context the dialog is still shown, with a null listener.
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
        // The empty title leaves only the share icon on the right action.
        item.setTitle("");
        item.setIcon(R.drawable.ic_article_share_normal);
    }

    @Override
    protected void iniPresenter() {
        // the presenter registers itself through setPresenter
        new TopicInfoNewPresenter(this, mTopicId);
        Bundle argumentsData = getArguments();
        if (argumentsData == null) {
            return;
        }
        // A missing "topic" entry yields null, which is passed to the presenter as is.
        TopicInfo topicInfo = argumentsData.getParcelable("topic");
        mPresenter.setTopicInfo(topicInfo);
        // Missing arguments return before this, so the loading view is then not started here.
        mLoadingView.start();
    }

    @Override
    public BaseRecyclerViewAdapter getAdapter() {
        TopicInfoAdapterOnListNew adapter = new TopicInfoAdapterOnListNew();
        adapter.setmTopicId(mTopicId);
        adapter.setSubItemListener(new HomeHolder.OnSubItemListener() {
            @Override
            public void OnClickSubItem(Object source, int position, Object data) {
                // Payload types are tested before the source, so a PromoItem or group payload wins
                // whatever the source is.
                if (data instanceof PromoItem) {
                    PromoItem promoItem = (PromoItem) data;
                    InternalLinksTool.gotoLink(getContext(), promoItem.getAppLink());
                }else if(data instanceof TopicArticleGroup){
                    TopicArticleGroup group = (TopicArticleGroup) data;
                    // Target row is the clicked row's position plus the group's index. For
                    // example, chips at position 3 and index 5 scroll to row 8, aligned to the top
                    // with offset 0. Any exception, such as a layout manager that is not linear,
                    // is printed and the scroll is skipped.
                    int index = group.getIndex();
                    try {
                        ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position+index, 0);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else if(source instanceof Tab){
                    // A tab click switches the listed class using the data's string form.
                    mPresenter.toggleTopicClass(data.toString());
                }else if(source instanceof String && source.equals("专题组列表Item")){
                    // For a String source the data's string form is used as the link to open.
                    InternalLinksTool.gotoLink(getContext(), data.toString());
                }
            }
        });
        return adapter;
    }

    @Override
    public void loadTopicInfo(TopicInfo topicInfo, boolean isCache) {
        // A null topic leaves the title unchanged and logs no screen event.
        if (topicInfo != null) {
            setTitle(topicInfo.getName());
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_TOPIC_INDEX, topicInfo.getName());
        }

        // Cached data keeps the loading view up; only fresh data hides it.
        if (!isCache) {
            mLoadingView.hint();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row on return to the fragment.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadTopicArticle(List<TopicViewObj> topicViewObjs) {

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
        // The toast and the end of the refresh or load state happen for every error, network or
        // not.
        showToast(msg);
        onCompleteLoad(true);
    }

    @Override
    public void setPresenter(TopicInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onLoadTopicInfoOther() {

    }

    @Override
    public void OnRefresh(List<TopicViewObj> topicViewObjs, boolean firstLoad) {
        super.OnRefresh(topicViewObjs, firstLoad);
        // Hides the loading view once refreshed rows are in the list.
        mLoadingView.hint();
    }

    @Override
    public void OnLoadData(List<TopicViewObj> topicViewObjs, boolean firstLoad) {
        super.OnLoadData(topicViewObjs, firstLoad);
    }

    @Override
    public void loadMoreData() {
        LogUtil.e("lbt_loadMore");
        // Asks the presenter for the next page of the current class.
        mPresenter.loadMoreTopicOfClass();
    }

    @Override
    public void refresh() {
        // Pull to refresh reloads the whole topic, the same call the retry handler makes.
        mPresenter.loadTopicData();
    }
}
