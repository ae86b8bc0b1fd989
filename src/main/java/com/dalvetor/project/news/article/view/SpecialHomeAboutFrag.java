/*
 * Shows a horizontal row of topic tiles above a paged, pull-to-refresh article list.
 * getMyAboutData fills mList with the followed topics plus a leading "more" tile, and only when
 * that list comes back empty does getPushData fill mOtherList with recommended topics, whose tiles
 * carry follow buttons. refresh and loadMoreData share the page counter and articleInfoList, and
 * the refresh layout's callbacks drive both of them. isMyPage is set from the lifecycle and from
 * visibility hints, and it decides whether follow events reload the topic row at once. Follow
 * toggles change the tile before the request returns, and restoreFollow undoes them on error.
 */
package com.dalvetor.project.news.article.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.NewsGroupApi;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.NewsGroupInfo;
import com.dalvetor.project.model.event.AboutMyTabEvent;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.model.utils.common.AppUtil;
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.mine.view.MyAboutListUI;
import com.dalvetor.project.widget.V2EmptyView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public  class SpecialHomeAboutFrag extends BaseFragment {
    SpecialAboutListAdapter aboutListAdapter;
    RecyclerView recyclerViewTop;
    RecyclerView recyclerViewBottom;
    /**
     * Followed topics as shown in the row, with the id-less "more" tile at index 0 whenever any
     * exist; when it is empty, the row shows mOtherList instead.
     */
    List<NewsGroupInfo> mList = new ArrayList<>();
    /**
     * Recommended topics, filled only while mList is empty; every answer from getMyAboutData
     * clears it.
     */
    List<NewsGroupInfo> mOtherList = new ArrayList<>();
    LinearLayout top_info_lay_top;
    SmartRefreshLayout ptrV2ClassFrameLayout;
    SpecialAboutArticleListAdapter aboutArticleListAdapter;
    /**
     * Mirrors the article adapter's data, so click positions index it directly; refresh replaces
     * it and loadMoreData appends to it.
     */
    List<ArticleInfo> articleInfoList = new ArrayList<>();
    TextView promo_title;
    V2EmptyView empty_layout;
    LinearLayout promo_more;
    LinearLayout top_info_lay;
    TextView promo_more_top;
    /**
     * Page most recently requested for the article list; refresh resets it to 1 and loadMoreData
     * raises it.
     */
    int page = 1;
    /**
     * True while this page counts as the one on screen; follow events reload the topic row
     * directly only when it is false.
     */
    boolean isMyPage = true;

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {

        return inflater.inflate(R.layout.my_home_special_push_list_layout, container, false);
    }

    @Override
    protected void initViews(View mContentView) {
        ptrV2ClassFrameLayout = mContentView.findViewById(com.tvs.metoo.R.id.ptr_layout);
        empty_layout=mContentView.findViewById(com.tvs.metoo.R.id.empty_layout);
        // The empty view and promo_more_top both open the full follow list.
        empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyAboutListUI.class);
                startActivity(intent);
            }
        });
        promo_more_top=mContentView.findViewById(R.id.promo_more_top);
        promo_more_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyAboutListUI.class);
                startActivity(intent);
            }
        });
        top_info_lay_top=mContentView.findViewById(R.id.top_info_lay_top);
        recyclerViewTop=mContentView.findViewById(R.id.first_item_rv);
        recyclerViewTop.setLayoutManager( new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        aboutListAdapter=new SpecialAboutListAdapter(R.layout.item_about_home_special,getContext());
        recyclerViewTop.setAdapter(aboutListAdapter);

        promo_title=mContentView.findViewById(R.id.promo_title);
        promo_more=mContentView.findViewById(R.id.promo_more);
        top_info_lay=mContentView.findViewById(R.id.top_info_lay);
        recyclerViewBottom=mContentView.findViewById(R.id.two_item_rv);
        recyclerViewBottom.setLayoutManager(new LinearLayoutManager(getContext()));
        aboutArticleListAdapter=new SpecialAboutArticleListAdapter(R.layout.item_about_home_special_article,getContext());
        recyclerViewBottom.setAdapter(aboutArticleListAdapter);

        promo_title.setText("精彩内容");
        promo_more.setVisibility(View.GONE);


        // Positions follow the adapter's data. With no followed topics the row holds mOtherList,
        // so the position indexes it. Otherwise position 0 is the "more" tile, which opens the
        // full list, and later positions index mList. Example: with three followed topics the row
        // has four tiles, and tapping tile 2 opens the topic at mList index 2.
        aboutListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mList.size() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mOtherList.get(position).getId());
                    ContentActivity.startActivity(getContext(), TopicInfoFrag.class, bundle);
                } else if (position == 0) {
                    Intent intent = new Intent(getContext(), MyAboutListUI.class);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", mList.get(position).getId());
                    ContentActivity.startActivity(getContext(), TopicInfoFrag.class, bundle);
                }
            }
        });
        aboutListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // textView68 is visible only on type 1 tiles, which appear only while the row
                // holds mOtherList, so the position indexes that list. A logged-out user is sent
                // to login and no flag changes.
                if (view.getId() == R.id.textView68) {
                    if (!MasterManager.getInteractor().isLogin()) {
                        LoginUI.startActivity(getContext());
                    } else {
                        // The flag flips as soon as the request is sent. A failed request flips
                        // it back.
                        if (mOtherList.get(position).isFollow()){
                            cancelSpecialFollow(mOtherList.get(position).getId());
                            mOtherList.get(position).setFollow(false);
                        }else {
                            addSpecialFollow(mOtherList.get(position).getId());
                            mOtherList.get(position).setFollow(true);
                        }
                        // Redraws the whole row so the button shows the flag that was just set.
                        aboutListAdapter.notifyDataSetChanged();
                    }
                }
                // Uses the same position mapping as the item click above, so a tap on the tile
                // body acts like a tap on the tile.
                if (view.getId() == R.id.too_special_lay) {
                    if (mList.size() > 0) {
                        if (position == 0) {
                            Intent intent = new Intent(getContext(), MyAboutListUI.class);
                            startActivity(intent);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", mList.get(position).getId());
                            ContentActivity.startActivity(getContext(), TopicInfoFrag.class, bundle);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mOtherList.get(position).getId());
                        ContentActivity.startActivity(getContext(), TopicInfoFrag.class, bundle);
                    }
                }
            }
        });
        aboutArticleListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only all_article_lay opens the article; the position indexes articleInfoList,
                // which matches the adapter's data.
                if (view.getId() == R.id.all_article_lay) {
                    Intent intent = new Intent(getContext(), ArticleDetailUI.class);
                    intent.putExtra("id", articleInfoList.get(position).getId());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });

        // autoRefresh calls in this class end up in onRefresh, so every full reload of articles
        // passes through refresh().
        ptrV2ClassFrameLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and unregistered in onDestroy, so follow events
        // still arrive while the page is paused or stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Each resume marks the page as current and reloads the topic row, and autoRefresh reloads
        // the articles as well.
        isMyPage = true;

        getMyAboutData();
        ptrV2ClassFrameLayout.autoRefresh();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AboutMyTabEvent event) {
        // Both follow events are handled the same way: the topic row reloads only when isMyPage is
        // false, and the article list refreshes in either case.
        if (event.getWhat() == AboutMyTabEvent.WHAT_ADD_Follow) {
            if (!isMyPage) {
                getMyAboutData();
            }
            ptrV2ClassFrameLayout.autoRefresh();


        }
        if (event.getWhat() == AboutMyTabEvent.WHAT_ADD_Follow_False) {
            if (!isMyPage) {
                getMyAboutData();

            }
            ptrV2ClassFrameLayout.autoRefresh();
        }
    }

    /**
     * The caller has already marked the tile as followed, so success leaves it as it is and an
     * error marks it unfollowed again.
     */
    private void addSpecialFollow(String id) {
        ApiFactory.getApi(TopicApi.class).addSpecialFollow(id, new HttpCallback<String>() {

            @Override
            public void onError(int errorCode, String s, Object... args) {
                restoreFollow(id, false);
            }

            @Override
            public void onSuccess(int state, String s, Object... args) {

            }
        });
    }

    /**
     * The counterpart of addSpecialFollow: the tile is already unfollowed, and an error marks it
     * followed again.
     */
    private void cancelSpecialFollow(String id) {
        ApiFactory.getApi(TopicApi.class).cancelSpecialFollow(id, new HttpCallback<String>() {

            @Override
            public void onError(int errorCode, String s, Object... args) {
                restoreFollow(id, true);
            }

            @Override
            public void onSuccess(int state, String s, Object... args) {

            }
        });
    }

    /**
     * Sets the flag on every mOtherList entry with that id, so duplicates stay in step. If the
     * list was replaced in the meantime and no entry matches, only the redraw happens.
     */
    private void restoreFollow(String id, boolean follow) {
        for (NewsGroupInfo info : mOtherList) {
            if (TextUtils.equals(id, info.getId())) {
                info.setFollow(follow);
            }
        }
        aboutListAdapter.notifyDataSetChanged();
    }

    /**
     * Restarts paging at 1 and replaces the whole article list with the first page.
     */
    private void refresh() {
        page = 1;
        ApiFactory.getApi(NewsGroupApi.class).getSpecialInformationList("" + page, "2", new HttpCallback<List<ArticleInfo>>() {
            @Override
            public void onSuccess(int state, List<ArticleInfo> list, Object... args) {
                articleInfoList.clear();
                articleInfoList.addAll(list);
                // When there are no articles, the empty view replaces top_info_lay. Its wording
                // depends on whether mList holds followed topics at the moment this answer
                // arrives, which can be before or after getMyAboutData answers.
                if (articleInfoList.size()==0){
                    if (mList.size()==0){
                        empty_layout.setIcon(R.drawable.icon_no_data_new_add);
                        empty_layout.setTip("订阅后可在这里看到它们的动态信息哦");
                        empty_layout.setBigTip("您还没有关注任何经视号");
                    }else {
                        empty_layout.setIcon(R.drawable.ic_empty_data);
                        empty_layout.setTip("暂无数据");
                        empty_layout.setBigGone();
                    }
                    empty_layout.setVisibility(View.VISIBLE);
                    top_info_lay.setVisibility(View.GONE);
                }else {
                    empty_layout.setVisibility(View.GONE);
                    top_info_lay.setVisibility(View.VISIBLE);
                }
                aboutArticleListAdapter.replaceData(articleInfoList);
                // Both finish calls run on success and on error, so the spinner stops whichever
                // gesture started the load.
                ptrV2ClassFrameLayout.finishLoadMore();
                ptrV2ClassFrameLayout.finishRefresh();
            }

            @Override
            public void onError(int errorCode, String s, Object... args) {
                ptrV2ClassFrameLayout.finishLoadMore();
                ptrV2ClassFrameLayout.finishRefresh();
            }
        });
    }

    private void loadMoreData() {
        // The page is decremented in onError, so the next load-more asks for the page that
        // failed again.
        page++;
        ApiFactory.getApi(NewsGroupApi.class).getSpecialInformationList("" + page, "2", new HttpCallback<List<ArticleInfo>>() {
            @Override
            public void onSuccess(int state, List<ArticleInfo> list, Object... args) {
                // Appends to both the mirror list and the adapter, so click positions stay aligned
                // with articleInfoList.
                articleInfoList.addAll(list);
                aboutArticleListAdapter.addData(list);
                ptrV2ClassFrameLayout.finishLoadMore();
                ptrV2ClassFrameLayout.finishRefresh();
            }

            @Override
            public void onError(int errorCode, String s, Object... args) {
                page--;
                ptrV2ClassFrameLayout.finishLoadMore();
                ptrV2ClassFrameLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initDatas() {
        // The first load starts the article and topic requests together, and the order of their
        // answers is not fixed.
        ptrV2ClassFrameLayout.autoRefresh();
        getMyAboutData();

    }

    private void getMyAboutData() {
        // A logged-out user is queried with an empty user id.
        String userId = "";
        if (MasterManager.getInteractor().isLogin()) {
            userId = MasterManager.getInteractor().getUserId();
        }
        // Only the first page of followed topics is requested.
        ApiFactory.getApi(NewsGroupApi.class).getSpecialFollowList(userId, 1, new HttpCallback<JSONObject>() {

            @Override
            public void onError(int errorCode, String s, Object... args) {
            }

            @Override
            public void onSuccess(int state, JSONObject data, Object... args) {
                JSONArray jsonArray = data.optJSONArray("array");
                List<NewsGroupInfo> list = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<NewsGroupInfo>>() {
                }.getType());
                for (NewsGroupInfo info : list) {
                    // Type 0 makes the adapter hide the follow button on these tiles.
                    info.setListType(0);
                }
                if (list.size()>0) {
                    // leading entry without id that opens the full follow list
                    NewsGroupInfo info = new NewsGroupInfo();
                    info.setName("关注更多");
                    list.add(0, info);
                }
                // Clearing mOtherList here means only a later getPushData answer can refill it, so
                // follow buttons never index stale recommendations.
                mList.clear();
                mOtherList.clear();
                mList.addAll(list);
                aboutListAdapter.replaceData(mList);
                // With no followed topics, the top_info_lay_top header is shown and
                // recommendations are fetched to fill the row.
                if (mList.size()==0){
                    top_info_lay_top.setVisibility(View.VISIBLE);
                    getPushData();
                }
                else top_info_lay_top.setVisibility(View.GONE);
            }

        });
    }

    @Override
    public boolean getUserVisibleHint() {

        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isMyPage becomes true only when this page is visible and the container has set
        // AppUtil.isShowHomeSpecial to true; every other case sets it to false.
        if (isVisibleToUser) {
            if (AppUtil.isShowHomeSpecial) {
                isMyPage = true;
            } else {
                isMyPage = false;
            }

        } else {
            isMyPage = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping also marks the page as not current, so follow events that arrive while it is
        // stopped reload the topic row at once.
        isMyPage = false;
    }


    /**
     * Fetches recommended topics for the case where nothing is followed. An error leaves the row
     * as getMyAboutData left it, which is empty.
     */
    void getPushData() {

        ApiFactory.getApi(NewsGroupApi.class).getRecommendSpecialList(new HttpCallback<JSONObject>() {

            @Override
            public void onError(int errorCode, String s, Object... args) {

            }

            @Override
            public void onSuccess(int state, JSONObject data, Object... args) {
                JSONArray jsonArray = data.optJSONArray("array");
                List<NewsGroupInfo> list = GsonUtil.getGson().fromJson(jsonArray.toString(), new TypeToken<List<NewsGroupInfo>>() {
                }.getType());
                for (NewsGroupInfo info : list) {
                    // Type 1 gives each tile a follow button that reflects its isFollow.
                    info.setListType(1);
                }
                mOtherList.clear();
                mOtherList.addAll(list);
                // Only reached after the row was replaced with an empty mList; replacing the row
                // again keeps it holding just these items when two loads overlap.
                aboutListAdapter.replaceData(mOtherList);

            }

        });
    }
}
