/*
 * Displays a single topic as a list that can be refreshed by pulling down and extended by pulling
 * up, acting as the view for the topic contract with TopicInfoAdapterOnList as its adapter. The
 * topic id comes from the arguments in onCreate, and iniPresenter creates a TopicInfoPresenter.
 * mPresenter, filled in by setPresenter, then handles refresh, load-more, share and tab clicks.
 * Results come back through loadTopicInfo, OnRefresh and loadTopicInfoFail, which update the
 * title, the rows and the loading view. A scroll listener drives a back-to-top button, and the
 * adapter's listener sends row clicks to links, in-list jumps or column switches.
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
import com.dalvetor.project.news.article.holder.TopicInfoAdapterOnList;
import com.dalvetor.project.presenter.article.TopicInfoPresenter;
import com.dalvetor.project.ui.BaseListFragment;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 专题列表详情
 */
public class TopicInfoFragOfList extends BaseListFragment<TopicViewObj, TopicInfoContract.Presenter> implements TopicInfoContract.View {

    /**
     * Begins as "" and is overwritten in onCreate by the "id" argument; Bundle.getString returns
     * null if that key is missing.
     */
    private String mTopicId = "";
    /**
     * Set only by setPresenter, and each later call uses it without checking for null.
     */
    private TopicInfoContract.Presenter mPresenter;

    public TopicInfoFragOfList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTopicId = bundle.getString("id");
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(
                R.layout.frag_topic_info, container, false);
        // A tap smooth-scrolls to row 0, and the upward movement sends negative dy to the
        // listener, reducing totalDy.
        upTopImageView = rootView.findViewById(R.id.imageView40);
        upTopImageView.setOnClickListener(v -> mRecyclerView.smoothScrollToPosition(0));
        RecyclerViewFinal mViewFinal = rootView.findViewById(com.tvs.metoo.R.id.recycler_view);
        mViewFinal.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of vertical scroll in pixels since the listener was added: positive when
            // moving down, negative when moving up, and never cleared.
            private int totalDy = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalDy += dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The button appears only when scrolling has stopped, and any movement hides it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: 2000 px down and 600 px up gives 1400, so the button stays hidden;
                    // scrolling 200 px further down reaches 1600, and it shows at the next idle
                    // state.
                    if (totalDy > 1500) {
                        upTopImageView.setVisibility(View.VISIBLE);
                    } else {
                        upTopImageView.setVisibility(View.GONE);
                    }
                } else {
                    upTopImageView.setVisibility(View.GONE);
                }
            }
        });
        return rootView;
    }

    private ImageView upTopImageView;

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // BOTH turns on pull-down refresh and pull-up loading.
        mClassFrameLayout.setMode(PtrFrameLayout.Mode.BOTH);
        Bundle bundle = getArguments();
        // Because the app bar is hidden first, it remains hidden without arguments or when hideNav
        // is true. Otherwise it is restored with a default title that loadTopicInfo later swaps
        // for the topic name.
        hideAppbar();
        if (bundle == null) {
            return;
        }
        boolean hideNav = bundle.getBoolean("hideNav");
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
        //点击分享
        ShareInfo shareInfo = mPresenter.getShareInfo();
        if (shareInfo != null) {
            // If the fragment has no context, the dialog opens without an action listener.
            showShareDialog(shareInfo, getContext() != null ? new CustomPlatformActionListener(getContext(),
                    null, shareInfo) : null);
        }
        // Returns true whether or not share info was found, so the click is treated as handled.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.meun_common, menu);
        MenuItem item = menu.findItem(R.id.action_right);
        // The title is blank so only the share icon is shown.
        item.setTitle("");
        item.setIcon(R.drawable.ic_article_share_normal);
    }

    @Override
    protected void iniPresenter() {
        // The new instance is discarded here; mPresenter below is usable only if setPresenter was
        // called while it was being constructed.
        new TopicInfoPresenter(this, mTopicId);
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        //存在专题
        TopicInfo topicInfo = bundle.getParcelable("topic");
        // This can be null when the "topic" argument is absent, and it is passed on as is.
        mPresenter.setTopicInfo(topicInfo);
        // Runs only when arguments exist, so without them the loading view is not started here.
        mLoadingView.start();
    }

    @Override
    public BaseRecyclerViewAdapter getAdapter() {
        TopicInfoAdapterOnList topicInfoAdapterOnList = new TopicInfoAdapterOnList();
        topicInfoAdapterOnList.setmTopicId(mTopicId);
        // Checks on item come before checks on obj, so a PromoItem or TopicArticleGroup is handled
        // even when obj is a Tab or the marker string.
        topicInfoAdapterOnList.setSubItemListener((obj, position1, item) -> {
            if (item instanceof PromoItem) {
                PromoItem promoItem = (PromoItem) item;
                InternalLinksTool.gotoLink(getContext(), promoItem.getAppLink());
            } else if (item instanceof TopicArticleGroup) {
                TopicArticleGroup group = (TopicArticleGroup) item;
                int index = group.getIndex();
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    // Aligns the target row to the top: a click at position 3 on a group with
                    // index 2 scrolls to position 5 with offset 0.
                    layoutManager.scrollToPositionWithOffset(position1 + index, 0);
                } catch (Exception e) {
                    // Reached if the layout manager is null or not a LinearLayoutManager; the
                    // click then only logs.
                    e.printStackTrace();
                }
            } else if (obj instanceof Tab) {
                //显示栏目
                mPresenter.toggleTopicClass(item.toString());
            } else if (obj instanceof String && ((String) obj).equals("专题组列表Item")) {
                InternalLinksTool.gotoLink(getContext(), (item).toString());
            }
        });
        return topicInfoAdapterOnList;
    }

    @Override
    public void loadTopicInfo(TopicInfo topicInfo, boolean isNew) {
        if (topicInfo != null) {
            setTitle(topicInfo.getName());
            StatUtils.addAppViewScreenEvent(StatEvent.AppViewScreenEvent.TYPE_TOPIC_INDEX, topicInfo.getName());
        }
        // When isNew is true, the loading view stays visible until OnRefresh hides it.
        if (!isNew) {
            mLoadingView.hint();
        }
    }

    @Override
    public void loadTopicArticle(List<TopicViewObj> list) {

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
    public void loadTopicInfoFail(int code, String msg) {
        // Only network errors swap in the error view, whose click resets it to loading with
        // empty text and reloads the topic; the toast and onCompleteLoad run for every failure.
        if (BaseHttpApi.isNetError(code)) {
            // 网络错误需要显示错误界面
            mLoadingView.setNetErrorStatus(v -> {
                mLoadingView.setLoadingStatus("");
                refresh();
            });
        }
        showToast(msg);
        onCompleteLoad(true);
    }

    @Override
    public void onLoadTopicInfoOther() {

    }

    @Override
    public void OnRefresh(List<TopicViewObj> list, boolean hasMore) {
        super.OnRefresh(list, hasMore);
        // Clears the loading view once the first page has been applied, covering the case where
        // loadTopicInfo kept it visible.
        mLoadingView.hint();
    }

    @Override
    public void OnLoadData(List<TopicViewObj> list, boolean hasMore) {
        super.OnLoadData(list, hasMore);
    }

    @Override
    public void loadMoreData() {
        LogUtil.e("lbt_loadMore");
        mPresenter.loadMoreTopicOfClass();
    }

    @Override
    public void refresh() {
        // This also serves as the retry action of the network-error view set in loadTopicInfoFail.
        mPresenter.loadTopicData();
    }

    @Override
    public void setPresenter(TopicInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
