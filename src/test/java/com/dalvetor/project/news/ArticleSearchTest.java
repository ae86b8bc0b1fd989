package com.dalvetor.project.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.article.view.ArticleSearchFrag;
import com.dalvetor.project.ui.ContentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search with hot keys and results (JOBS §2.12 item 3). */
@RunWith(RobolectricTestRunner.class)
public class ArticleSearchTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void hotKeysThenSearchShowsGroupedResults() {
        ContentActivity activity = Screens.content(ArticleSearchFrag.class, null);
        RecyclerView hot = activity.findViewById(R.id.hot_list);
        TestBackend.waitFor("hot keys", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 4);

        SearchView search = activity.findViewById(R.id.search_view);
        search.setQuery("地铁", true);
        RecyclerView result = activity.findViewById(R.id.recyclerViewSearch);
        TestBackend.waitFor("results", () -> result.getVisibility() == View.VISIBLE && result.getAdapter() != null
                && result.getAdapter().getItemCount() > 0);
        Screens.layout(result);
        assertTrue(Screens.texts(result).toString(), Screens.shows(result, "城市新地铁线路今日开通"));
    }

    @Test
    public void searchWithoutMatchShowsNoResultHint() {
        ContentActivity activity = Screens.content(ArticleSearchFrag.class, null);
        SearchView search = activity.findViewById(R.id.search_view);
        search.setQuery("没有这样的词", true);
        View empty = activity.findViewById(R.id.empty_result);
        View results = activity.findViewById(R.id.recyclerViewSearch);
        TestBackend.waitFor("the no-result hint", () -> empty.getVisibility() == View.VISIBLE
                && results.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }
}
