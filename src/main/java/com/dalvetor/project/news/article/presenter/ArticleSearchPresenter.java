/*
 * Runs the article search screen. init shows the stored history and asks the model for hot
 * keywords. searchArticle saves the trimmed keyword, refreshes the history chips, then requests
 * results; searchArticleMore fetches one result group. The history is kept as a JSON array string
 * in CommonPreference and is parsed again on every read. Every model callback checks isActive
 * before it touches the view, so replies that arrive after release are dropped.
 */
package com.dalvetor.project.news.article.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalvetor.project.model.CommonPreference;
import com.dalvetor.project.model.api.HttpCallback;
import com.dalvetor.project.model.domain.home.ArticleInfo;
import com.dalvetor.project.model.domain.home.SearchMoreResult;
import com.dalvetor.project.model.domain.home.SearchResult;
import com.dalvetor.project.model.interactors.ArticleModel;
import com.dalvetor.project.model.manager.ModelFactory;
import com.dalvetor.project.news.article.ArticleSearchContract;
import com.dalvetor.project.presenter.FragmentPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Searches articles by keyword. Every searched keyword goes to the front of the local history
 * (no duplicates, at most MAX_HISTORY entries), which the view shows as chips.
 */
public class ArticleSearchPresenter extends FragmentPresenter implements ArticleSearchContract.Presenter {

    /**
     * Cap on stored keywords; saveKeyword drops entries from the end once the list grows past it.
     */
    private static final int MAX_HISTORY = 10;

    private ArticleSearchContract.View mView;
    private final ArticleModel mModel;

    public ArticleSearchPresenter(ArticleSearchContract.View view) {
        mView = view;
        setMvpView(view);
        mModel = ModelFactory.getModel(ArticleModel.class);
        // The view receives the presenter only after mModel is set, so it can call the presenter
        // as soon as it has it.
        mView.setPresenter(this);
    }

    @Override
    public void init() {
        mView.updateKeywords(readKeywords());
        // A failed request still calls showHotKeys, with null, so the view always gets an answer.
        mModel.loadHotKeys(new HttpCallback<List<String>>() {
            @Override
            public void onSuccess(int code, List<String> result, Object... extras) {
                if (isActive()) {
                    mView.showHotKeys(result);
                }
            }

            @Override
            public void onError(int code, String msg, Object... extras) {
                if (isActive()) {
                    mView.showHotKeys(null);
                }
            }
        });
    }

    @Override
    public void searchArticle(String keyword) {
        // Null, empty and whitespace-only input such as "   " all take this branch, and nothing is
        // saved to history.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
            // posted: the view shows its wait dialog after this call, and showResult ends it
            new Handler(Looper.getMainLooper()).post(() -> {
                // Checked inside the posted runnable, because the presenter may be released before
                // the runnable runs.
                if (isActive()) {
                    // Same call as cleanResult, so the old results are cleared as well as the
                    // toast being shown.
                    mView.showResult(null, "clear");
                    mView.showToast("请输入搜索关键词");
                }
            });
            return;
        }
        // The trimmed key is both saved and searched, so " cat " and "cat" share one history
        // entry.
        final String key = keyword.trim();
        saveKeyword(key);
        // History is refreshed before the request, so the chip appears even if the search fails.
        mView.updateKeywords(readKeywords());
        // Only the search-result hook is overridden; failures arrive through
        // SearchCallback.onGetListFail.
        mModel.searchArticle(key, new SearchCallback() {
            @Override
            public void onSearchArticleBean(List<SearchResult.ResultBean> articles, boolean isLoadFinished, String lastId) {
                if (isActive()) {
                    mView.showResult(articles, "");
                }
            }
        });
    }

    /**
     * Loads the full list of one result group (type) for the keyword.
     */
    public void searchArticleMore(String keyword, String type) {
        // A null keyword is sent as an empty string; this path does not trim it or save it to
        // history.
        mModel.searchArticleMore(keyword == null ? "" : keyword, type, new SearchCallback() {
            @Override
            public void onSearchArticleMoreBean(List<SearchMoreResult.ResultBean> articles, boolean isLoadFinished, String lastId) {
                if (isActive()) {
                    mView.showMoreResult(articles, "");
                }
            }
        });
    }

    @Override
    public void cleanKeywords() {
        // "[]" is an empty JSON array, so readKeywords later parses it to an empty list. The view
        // is given null here rather than that list.
        CommonPreference.setSearchHistory("[]");
        mView.updateKeywords(null);
    }

    @Override
    public void cleanResult() {
        // Clears only the shown results; the stored history is left as it is.
        mView.showResult(null, "clear");
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * Any parse failure of the stored text, such as a value that is not a JSON array, is caught
     * and yields an empty list; empty entries are skipped.
     */
    private List<String> readKeywords() {
        List<String> words = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(CommonPreference.getSearchHistory());
            for (int i = 0; i < array.length(); i++) {
                String word = array.optString(i);
                if (!TextUtils.isEmpty(word)) {
                    words.add(word);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return words;
    }

    /**
     * Moves the keyword to the front without duplicates: from [a, b, c], saving b gives [a, c] and
     * then [b, a, c]; an eleventh new word pushes the last entry out.
     */
    private void saveKeyword(String keyword) {
        List<String> words = readKeywords();
        words.remove(keyword);
        words.add(0, keyword);
        // A loop rather than a single removal, so a stored list already longer than the cap is
        // also cut back to MAX_HISTORY.
        while (words.size() > MAX_HISTORY) {
            words.remove(words.size() - 1);
        }
        CommonPreference.setSearchHistory(new JSONArray(words).toString());
    }

    /**
     * Failures end the wait dialog through showEmptyResult and show the message.
     */
    private abstract class SearchCallback implements ArticleModel.ArticleListCallback {
        /**
         * Empty defaults let each search override only the hook it expects and ignore the others.
         */
        @Override
        public void onGetList(List<? extends ArticleInfo> items, boolean isLoadFinished, String lastId) {
        }

        @Override
        public void onGetListFail(int errorCode, String msg) {
            // Not called once the presenter is inactive, so a late failure neither updates nor
            // toasts on a released view.
            if (isActive()) {
                mView.showEmptyResult(msg);
                mView.showToast(msg);
            }
        }

        @Override
        public void onSearchArticleBean(List<SearchResult.ResultBean> articles, boolean isLoadFinished, String lastId) {
        }

        @Override
        public void onSearchArticleMoreBean(List<SearchMoreResult.ResultBean> articles, boolean isLoadFinished, String lastId) {
        }
    }
}
