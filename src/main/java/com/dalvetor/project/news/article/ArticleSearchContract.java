/*
 * Pairs a search presenter with a search view. The presenter takes a keyword and can clear either
 * the keyword history or the result. The view renders grouped results, one group's full list, an
 * empty result, hot keywords, the updated history and toasts.
 */
package com.dalvetor.project.news.article;

import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.SearchMoreResult;
import com.dalvetor.project.model.domain.home.SearchResult;
import com.dalvetor.project.presenter.BasePresenter;
import com.dalvetor.project.view.ListView;

import java.util.List;

/**
 * Article search: keyword history, hot keywords, the grouped first-level result and the full list
 * of one group ("more").
 */
public interface ArticleSearchContract {

    interface Presenter extends BasePresenter {
        void searchArticle(String keyword);

        void cleanKeywords();

        void cleanResult();
    }

    /**
     * The inherited list view uses ArticleInfo as its row type.
     */
    interface View extends ListView<ArticleInfo, Presenter> {
        void showResult(List<SearchResult.ResultBean> info, String msg);

        void showMoreResult(List<SearchMoreResult.ResultBean> info, String msg);

        void showEmptyResult(String msg);

        void showHotKeys(List<String> list);

        void updateKeywords(List<String> words);

        void showToast(String msg);
    }
}
