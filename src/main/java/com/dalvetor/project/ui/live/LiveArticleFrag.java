/*
 * A live extension list of ArticleInfo items, with rows from a ConcernListAdapter. All other
 * behaviour, including onResume, which only calls super, comes from LiveExtendListFragment.
 */
package com.dalvetor.project.ui.live;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.news.article.holder.ConcernListAdapter;
import com.dalvetor.project.ui.BaseRecyclerViewAdapter;

public class LiveArticleFrag extends LiveExtendListFragment<ArticleInfo> implements LiveExtendContract.ArticleView {

    @Override
    public BaseRecyclerViewAdapter<ArticleInfo> getAdapter() {
        return new ConcernListAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
