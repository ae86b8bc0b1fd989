/*
 * Binds one search result group per row: its title and total count, plus up to three of its items
 * in a nested list run by SearchResultTwoAdapter. The more control tells ArticleSearchFrag which
 * group type was chosen, asks the presenter for that type's full results with the current key, and
 * stores the type in the static Type.
 */
package com.dalvetor.project.news.article.view;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.R;
import com.dalvetor.project.model.domain.home.SearchResult;
import com.dalvetor.project.news.article.presenter.ArticleSearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchResultOneAdapter extends BaseQuickAdapter<SearchResult.ResultBean, BaseViewHolder> {
    private String key;
    private Activity context;
    private ArticleSearchPresenter presenter;
    /**
     * Static, so the last tapped group type is shared by every instance and can be read without
     * one.
     */
    public static int Type;

    public SearchResultOneAdapter(int layoutResId, List<SearchResult.ResultBean> data, Activity context, ArticleSearchPresenter presenter) {
        super(layoutResId, data);
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResult.ResultBean item) {
        helper.setText(R.id.tvType, StringUtilsTj.getNoNullString(item.getTitle(), ""));
        helper.setText(R.id.tvTotalNumber, item.getMoreResult() + "");

        helper.getView(R.id.llSearchMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticleSearchFrag.Companion.setSearchMore(item.getType());
                presenter.searchArticleMore(key, item.getType() + "");
                Type = item.getType();
            }
        });

        if (item.getList() != null && !item.getList().isEmpty()) {
            List<SearchResult.ResultBean.ListBean> listBeans = new ArrayList<>();
            // With three or more items, the first three are shown and the more control is visible:
            // 5 items show 3 plus the control, while 2 items show both and hide it.
            if (item.getList().size() >= 3) {
                listBeans.add(item.getList().get(0));
                listBeans.add(item.getList().get(1));
                listBeans.add(item.getList().get(2));
                helper.setGone(R.id.llSearchMore, true);
            } else {
                listBeans.addAll(item.getList());
                helper.setGone(R.id.llSearchMore, false);
            }
            RecyclerView recyclerViewTwo = helper.getView(R.id.recyclerViewTwo);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
            recyclerViewTwo.setLayoutManager(linearLayoutManager);
            // A new layout manager and adapter are built on every bind, and key is passed in now,
            // so after a later setKey the rows must be rebound before the previews highlight the
            // new key.
            SearchResultTwoAdapter searchResultTwoAdapter = new SearchResultTwoAdapter(R.layout.item_search_result_two, item.getType(), key, listBeans, context);
            recyclerViewTwo.setAdapter(searchResultTwoAdapter);
            helper.setGone(R.id.recyclerViewTwo, true);
        } else {
            helper.setGone(R.id.recyclerViewTwo, false);
        }

    }

    public void setKey(String key) {
        this.key = key;
    }

    public interface OnClickListener {
        void onItemClick(View view, int position);
    }

}
