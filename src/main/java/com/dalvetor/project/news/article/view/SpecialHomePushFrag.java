/*
 * Shows a horizontal row of recommended topics above a vertical list of articles that loads in
 * pages, with pull-to-refresh and load-more. initViews finds the views, attaches both adapters,
 * wires the click handlers and connects the refresh layout to refresh() and loadMoreData().
 * initDatas then starts an automatic refresh for the first article page and fetches the topic row.
 * mList and articleInfoList hold the same items, in the same order, as their adapters, so click
 * positions index into them. A follow tap only sends a request: the topic's follow flag changes
 * when an AboutMyTabEvent arrives over EventBus, which is registered from onCreate to onDestroy.
 */
package com.dalvetor.project.news.article.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.dalvetor.project.model.utils.json.GsonUtil;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.mine.view.MyAboutListUI;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialHomePushFrag extends BaseFragment {


    /**
     * Topic-row adapter and article-list adapter. Each is filled from the matching list below.
     */
    SpecialAboutArticleListAdapter aboutArticleListAdapter;
    SpecialAboutListAdapter aboutListAdapter;
    RecyclerView recyclerViewTop;
    RecyclerView recyclerViewBottom;

    LinearLayout promo_more;
    TextView promo_more_top;
    TextView promo_title;


    /**
     * Mirrors the topic adapter's items so that a clicked position can be read from this list;
     * articleInfoList does the same for the article adapter.
     */
    List<NewsGroupInfo> mList = new ArrayList<>();
    List<ArticleInfo> articleInfoList = new ArrayList<>();

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.my_home_special_push_list_layout, container, false);
    }

    /**
     * Pull-down calls refresh() and pull-up calls loadMoreData(); every request callback finishes
     * both indicators.
     */
    SmartRefreshLayout ptrV2ClassFrameLayout;

    LinearLayout top_info_lay_top;
    //整块View
    LinearLayout top_info_lay;

    @Override
    protected void initViews(View contentView) {
        ptrV2ClassFrameLayout = contentView.findViewById(com.tvs.metoo.R.id.ptr_layout);


        top_info_lay_top = contentView.findViewById(R.id.top_info_lay_top);
        // The header above the topic row is always shown.
        top_info_lay_top.setVisibility(View.VISIBLE);

        promo_more_top = contentView.findViewById(R.id.promo_more_top);
        // The header's "more" link opens MyAboutListUI.
        promo_more_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MyAboutListUI.class);
                startActivity(intent);
            }
        });

        recyclerViewTop = contentView.findViewById(R.id.first_item_rv);
        // A horizontal layout so the recommended topics scroll sideways in a single row.
        recyclerViewTop.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        aboutListAdapter = new SpecialAboutListAdapter(R.layout.item_about_home_special, getContext());
        recyclerViewTop.setAdapter(aboutListAdapter);


        //精彩内容
        promo_title = contentView.findViewById(R.id.promo_title);
        promo_more = contentView.findViewById(R.id.promo_more);
        top_info_lay = contentView.findViewById(R.id.top_info_lay);

        recyclerViewBottom = contentView.findViewById(R.id.two_item_rv);
        recyclerViewBottom.setLayoutManager(new LinearLayoutManager(getContext()));
        aboutArticleListAdapter = new SpecialAboutArticleListAdapter(R.layout.item_about_home_special_article, getContext());
        recyclerViewBottom.setAdapter(aboutArticleListAdapter);

        promo_title.setText("精彩内容");
        // The article section keeps a fixed title and no "more" link.
        promo_more.setVisibility(View.GONE);

        // Tapping textView68 sends unfollow or follow depending on the topic's current isFollow
        // flag, without changing the flag here. Tapping too_special_lay opens TopicInfoFrag with
        // the topic id under "id", the key that fragment reads in onCreate.
        aboutListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.textView68) {
                if (mList.get(position).isFollow()) {
                    cancelSpecialFollow(mList.get(position).getId());
                } else {
                    addSpecialFollow(mList.get(position).getId());
                }
            }
            if (view.getId() == R.id.too_special_lay) {
                Bundle bundle = new Bundle();
                bundle.putString("id", mList.get(position).getId());
                ContentActivity.startActivity(getContext(), TopicInfoFrag.class, bundle);
            }
        });

        aboutArticleListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.all_article_lay) {
                Intent intent = new Intent(getContext(), ArticleDetailUI.class);
                intent.putExtra("id", articleInfoList.get(position).getId());
                // CLEAR_TOP makes an ArticleDetailUI already in the task come to the front with
                // the activities above it closed, instead of stacking more detail screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        ptrV2ClassFrameLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, so follow events also update mList while
        // the view is not shown.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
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

    /**
     * Compares the event object's string form with every topic id and updates each match, then
     * redraws the whole row. For example, an add-follow event whose object prints as "42" sets
     * isFollow true on every topic with id "42".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AboutMyTabEvent obj) {
        if (obj.getWhat() == AboutMyTabEvent.WHAT_ADD_Follow) {//关注专题
            for (int i = 0; i < mList.size(); i++) {
                if (obj.getObj().toString().equals(mList.get(i).getId())) {
                    mList.get(i).setFollow(true);
                }
            }
            aboutListAdapter.notifyDataSetChanged();
        }
        if (obj.getWhat() == AboutMyTabEvent.WHAT_ADD_Follow_False) {//取消关注专题
            for (int i = 0; i < mList.size(); i++) {
                if (obj.getObj().toString().equals(mList.get(i).getId())) {
                    mList.get(i).setFollow(false);
                }
            }
            aboutListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The result is ignored in both callbacks, so the row's follow state depends only on the
     * AboutMyTabEvent handler.
     */
    private void addSpecialFollow(String tId) {
        ApiFactory.getApi(TopicApi.class).addSpecialFollow(tId, new HttpCallback<String>() {
            @Override
            public void onError(int code, String message, Object... args) {

            }

            @Override
            public void onSuccess(int code, String response, Object... args) {

            }
        });
    }


    private void cancelSpecialFollow(String tId) {
        ApiFactory.getApi(TopicApi.class).cancelSpecialFollow(tId, new HttpCallback<String>() {
            @Override
            public void onError(int code, String message, Object... args) {

            }

            @Override
            public void onSuccess(int code, String response, Object... args) {

            }
        });
    }


    @Override
    protected void initListeners() {


    }


    /**
     * A 1-based page counter shared by refresh and load-more.
     */
    int page = 1;

    private void refresh() {
        // Refresh always restarts at page 1, which later load-more calls count up from.
        page = 1;
        ApiFactory.getApi(NewsGroupApi.class).getSpecialInformationList(page + "", "1", new HttpCallback<List<ArticleInfo>>() {
            @Override
            public void onSuccess(int code, List<ArticleInfo> response, Object... args) {
                articleInfoList.clear();
                articleInfoList.addAll(response);
                // An empty first page hides the whole article block, title included.
                if (articleInfoList.size() == 0) {
                    top_info_lay.setVisibility(View.GONE);
                } else {
                    top_info_lay.setVisibility(View.VISIBLE);
                }
                // replaceData drops the earlier pages, which keeps the adapter in step with
                // articleInfoList as cleared above.
                aboutArticleListAdapter.replaceData(response);
                ptrV2ClassFrameLayout.finishLoadMore();
                ptrV2ClassFrameLayout.finishRefresh();
            }

            @Override
            public void onError(int code, String message, Object... args) {
                ptrV2ClassFrameLayout.finishLoadMore();
                ptrV2ClassFrameLayout.finishRefresh();
            }
        });
    }

    private void loadMoreData() {
        // The page number goes up before the request. onError takes it back down, so a failed page
        // is asked for again: if page 3 fails, page returns to 2 and the next pull requests 3
        // again.
        page++;
        ApiFactory.getApi(NewsGroupApi.class).getSpecialInformationList(page + "", "1", new HttpCallback<List<ArticleInfo>>() {
            @Override
            public void onSuccess(int code, List<ArticleInfo> response, Object... args) {
                // Appends to the adapter and to the mirror list in the same order, so positions
                // still match.
                aboutArticleListAdapter.addData(response);
                articleInfoList.addAll(response);
                ptrV2ClassFrameLayout.finishLoadMore();
                ptrV2ClassFrameLayout.finishRefresh();
            }

            @Override
            public void onError(int code, String message, Object... args) {
                page--;
                ptrV2ClassFrameLayout.finishLoadMore();
                ptrV2ClassFrameLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initDatas() {
        // autoRefresh shows the refresh animation and fires the onRefresh listener, which loads
        // article page 1; the topic row is fetched in parallel.
        ptrV2ClassFrameLayout.autoRefresh();
        getPushData();
    }

    void getPushData() {
        ApiFactory.getApi(NewsGroupApi.class).getRecommendSpecialList(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(int code, JSONObject response, Object... args) {
                // The topics arrive in the "array" field of the response and are parsed into
                // NewsGroupInfo items, each tagged with list type 1 before it is stored.
                JSONArray array = response.optJSONArray("array");
                List<NewsGroupInfo> newsGroupInfoList = GsonUtil.getGson().fromJson(array.toString(), new TypeToken<List<NewsGroupInfo>>() {
                }.getType());
                for (NewsGroupInfo item : newsGroupInfoList) {
                    item.setListType(1);
                }
                mList.clear();
                mList.addAll(newsGroupInfoList);

                aboutListAdapter.addData(mList);
            }

            @Override
            public void onError(int code, String message, Object... args) {

            }
        });
    }
}
