/*
 * Shows one paged list of a topic's entries in a RecyclerViewFinal and grows it as the user
 * scrolls. initViews resets page and the data list, attaches a TopicInfoNewAdapter over that list
 * and asks for page 1; each load-more raises page and asks again. getTopicArticleList picks the
 * request from a type value: 1 fetches articles and anything else fetches live entries, and both
 * append their wrapped results to data and refresh the adapter. A page shorter than 10 entries
 * turns load-more off, and a failed request steps page back. initListeners dereferences adapter,
 * so it needs initViews to have run first.
 */
package com.dalvetor.project.news.article.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.finalteam.loadingviewfinal.OnLoadMoreListener;
import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.dalvetor.project.InternalLinksTool;
import com.dalvetor.project.R;
import com.dalvetor.project.activity.BaseFragment;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.domain.home.subject.SubjectArticle;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.entity.PromoItem;
import com.dalvetor.project.model.entity.TopicArticleGroup;
import com.dalvetor.project.model.entity.TopicViewObj;
import com.dalvetor.project.model.utils.common.LogUtil;
import com.dalvetor.project.news.article.holder.HomeHolder;

import java.util.ArrayList;
import java.util.List;

public class OtherSpecialListFragment extends BaseFragment {
    private RecyclerViewFinal recyclerView;
    private TopicInfoNewAdapter adapter;
    private String specialId;
    private String id;
    /**
     * Chooses the request only when one is true; the two-argument constructor leaves it 0, which
     * selects the live request.
     */
    private int type;
    /**
     * When false, every load uses type 1, the article request, whatever type holds.
     */
    private boolean one;
    private int page = 1;
    /**
     * Created once per instance; each successful load appends to this same list and hands it to
     * the adapter again.
     */
    private List<TopicViewObj> data;

    /**
     * Keeps the request parameters; data has no initializer, so it is still null when the body
     * runs and each instance starts with a new empty list.
     */
    OtherSpecialListFragment(String specialId, String id, int type, boolean one) {
        this.specialId = specialId;
        this.id = id;
        this.type = type;
        this.one = one;
        if (data == null) {
            data = new ArrayList<>();
        } else {
            LogUtil.eTJ("OtherSpecialListFragment:size:" + data.size());
        }
    }

    OtherSpecialListFragment(String specialId, boolean one) {
        this.specialId = specialId;
        this.one = one;
        if (data == null) {
            data = new ArrayList<>();
        } else {
            LogUtil.eTJ("OtherSpecialListFragment:size:" + data.size());
        }
    }

    /**
     * Only for the system, which recreates the list this way after a configuration change or a
     * process restore; its OtherSpecialFragment then removes itself and the list with it.
     */
    public OtherSpecialListFragment() {
        this(null, false);
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.item_other_special, container, false);
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A view created again for this instance starts over from page 1 with an empty list.
        page = 1;
        data.clear();
        adapter = new TopicInfoNewAdapter();
        adapter.setData(data);
        recyclerView.setAdapter(adapter);

        // Re-enables load-more, which a short page may have turned off for an earlier view of this
        // instance, and ends any load-more state still marked as running.
        recyclerView.setHasLoadMore(true);
        recyclerView.onLoadMoreComplete();
        // With one false the fragment always lists articles: for example, type 3 is ignored and
        // getTopicArticleList(1) runs.
        if (one) {
            getTopicArticleList(type);
        } else {
            getTopicArticleList(1);
        }

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is raised before the request, and onError lowers it again, so the next
                // scroll asks for the failed page once more.
                page = page + 1;
                if (one) {
                    getTopicArticleList(type);
                } else {
                    getTopicArticleList(1);
                }
            }
        });
    }

    @Override
    protected void initDatas() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initListeners() {
        // Only PromoItem clicks lead anywhere, by passing the item's app link to InternalLinksTool
        // with the fragment's context.
        adapter.setSubItemListener(new HomeHolder.OnSubItemListener() {
            @Override
            public void OnClickSubItem(Object view, int position, Object obj) {
                if (obj instanceof PromoItem) {
                    PromoItem tad = (PromoItem) obj;
                    InternalLinksTool.gotoLink(getContext(), tad.getAppLink());
                } else if (obj instanceof TopicArticleGroup) {
                }
            }
        });
    }

    private void getOtherTopicArticleList() {
        ApiFactory.getApi(TopicApi.class).getTopicArticleList(specialId, page, new HttpCallback<List<SubjectArticle>>() {
            @Override
            public void onSuccess(int code, List<SubjectArticle> objects, Object[] others) {
                if (objects.size() < 10) {
                    recyclerView.setHasLoadMore(false);
                }
                for (SubjectArticle article : objects) {
                    TopicViewObj viewObj = new TopicViewObj(0, article);
                    data.add(viewObj);
                }
                adapter.setData(data);
                adapter.notifyDataSetChanged();
                recyclerView.onLoadMoreComplete();
            }

            @Override
            public void onError(int code, String msg, Object[] others) {
                recyclerView.onLoadMoreComplete();
            }
        });
    }


    /**
     * The type parameter hides the field of the same name. Results are appended and never replace
     * data, and the adapter is then told that the whole data set changed.
     */
    private void getTopicArticleList(int type) {

        if (type == 1) {
            ApiFactory.getApi(TopicApi.class).getTopicList(specialId, page, id, String.valueOf(type), new HttpCallback<List<SubjectArticle>>() {
                @Override
                public void onSuccess(int code, List<SubjectArticle> objects, Object[] others) {
                    // Fewer than 10 results marks the last page: for example, 7 articles on page 3
                    // are still added, and load-more then stays off until initViews runs again.
                    if (objects.size() < 10) {
                        recyclerView.setHasLoadMore(false);
                    }
                    for (SubjectArticle article : objects) {
                        TopicViewObj viewObj = new TopicViewObj(0, article);
                        data.add(viewObj);
                    }
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    recyclerView.onLoadMoreComplete();
                }

                @Override
                public void onError(int code, String msg, Object[] others) {
                    // Undoes the increment so the page is retried: if the first request for page 1
                    // fails, page becomes 0 and the next load-more asks for page 1 again.
                    page = page - 1;
                    recyclerView.onLoadMoreComplete();
                }
            });
        } else {
            // Live entries follow the same paging rules but are wrapped as TopicViewObj with 8,
            // where articles use 0.
            ApiFactory.getApi(TopicApi.class).getTopicListLive(specialId, page, id, String.valueOf(type), new HttpCallback<List<LiveInfoBean>>() {
                @Override
                public void onSuccess(int code, List<LiveInfoBean> objects, Object[] others) {
                    if (objects.size() < 10) {
                        recyclerView.setHasLoadMore(false);
                    }
                    for (LiveInfoBean article : objects) {
                        TopicViewObj viewObj = new TopicViewObj(8, article);
                        data.add(viewObj);
                    }
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    recyclerView.onLoadMoreComplete();
                }

                @Override
                public void onError(int code, String msg, Object[] others) {
                    page = page - 1;
                    recyclerView.onLoadMoreComplete();
                }
            });
        }

    }
}
