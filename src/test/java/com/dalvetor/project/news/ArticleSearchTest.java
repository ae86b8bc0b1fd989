/*
 * Drives the article search fragment inside ContentActivity under Robolectric. Each test opens the
 * fragment with Screens.content, submits a keyword through its SearchView and waits on the
 * backend-served results. It then checks either the rows shown or the intent started by a tapped
 * row. Rows are read only after a forced layout, because a RecyclerView creates its row views
 * during layout. Calls to tapResult within one test reuse the same activity and search box, so
 * each call replaces the previous query.
 */
package com.dalvetor.project.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.article.view.ArticleSearchFrag;
import com.dalvetor.project.news.article.view.TopicInfoFrag;
import com.dalvetor.project.news.tipoff.TipoffDetailUI;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.live.LiveIndexUI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Search with hot keys and results (JOBS §2.12 item 3). */
@RunWith(RobolectricTestRunner.class)
public class ArticleSearchTest {

    /**
     * Runs once before any test in the class, so the shared backend exists before a screen asks it
     * for data.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void hotKeysThenSearchShowsGroupedResults() {
        ContentActivity activity = Screens.content(ArticleSearchFrag.class, null);
        RecyclerView hot = activity.findViewById(R.id.hot_list);
        // Exactly four hot keys are expected from the backend data. The wait ends only once the
        // hot list's adapter is attached and reports that count.
        TestBackend.waitFor("hot keys", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() == 4);

        SearchView search = activity.findViewById(R.id.search_view);
        // Passing true submits the query, as the keyboard's search action would, instead of only
        // filling the box.
        search.setQuery("地铁", true);
        RecyclerView result = activity.findViewById(R.id.recyclerViewSearch);
        // Visibility and a non-empty adapter are both required before the rows are read.
        TestBackend.waitFor("results", () -> result.getVisibility() == View.VISIBLE && result.getAdapter() != null
                && result.getAdapter().getItemCount() > 0);
        // Lays the list out so its rows exist as views. The assertion message dumps every text
        // shown, so a missing title is easy to diagnose.
        Screens.layout(result);
        assertTrue(Screens.texts(result).toString(), Screens.shows(result, "城市新地铁线路今日开通"));
    }

    @Test
    public void searchWithoutMatchShowsNoResultHint() {
        ContentActivity activity = Screens.content(ArticleSearchFrag.class, null);
        SearchView search = activity.findViewById(R.id.search_view);
        // A keyword that matches nothing in the backend data.
        search.setQuery("没有这样的词", true);
        View empty = activity.findViewById(R.id.empty_result);
        View results = activity.findViewById(R.id.recyclerViewSearch);
        // Waits until the hint shows and the list has left the visible state. The assertion that
        // follows pins that state to GONE rather than INVISIBLE.
        TestBackend.waitFor("the no-result hint", () -> empty.getVisibility() == View.VISIBLE
                && results.getVisibility() != View.VISIBLE);
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void eachKindOfResultOpensItsOwnScreen() {
        ContentActivity activity = Screens.content(ArticleSearchFrag.class, null);
        // Three keywords reach three kinds of result. Each tap must start its own screen: a
        // tip-off detail keyed by "id", a live room keyed by "srcId", and a special.
        Intent tip = tapResult(activity, "红绿灯", "路口红绿灯坏了");
        assertEquals(TipoffDetailUI.class.getName(), tip.getComponent().getClassName());
        assertEquals("6101", tip.getStringExtra("id"));
        Intent live = tapResult(activity, "地铁", "地铁开通仪式直播");
        assertEquals(LiveIndexUI.class.getName(), live.getComponent().getClassName());
        assertEquals("3001", live.getStringExtra("srcId"));
        // A special is opened through ContentActivity, so its target is the fragment class name in
        // the "class" extra and its id sits inside the "data" bundle.
        Intent special = tapResult(activity, "交通专题", "城市交通专题");
        assertEquals(TopicInfoFrag.class.getName(), special.getStringExtra("class"));
        assertEquals("4001", special.getBundleExtra("data").getString("id"));
    }

    @Test
    public void emptyKeywordEndsTheWaitDialog() {
        ContentActivity activity = Screens.content(ArticleSearchFrag.class, null);
        SearchView search = activity.findViewById(R.id.search_view);
        // Opens the search box without typing a keyword. After the looper idles, the latest dialog
        // must exist but no longer be showing.
        search.setIconified(false);
        Screens.idle(100);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait != null);
        assertFalse(wait.isShowing());
    }

    /**
     * Submits the keyword, waits for a row with the title, clicks that row's content area and
     * returns the next started intent. It returns null if no click started anything.
     */
    private static Intent tapResult(ContentActivity activity, String keyword, String title) {
        SearchView search = activity.findViewById(R.id.search_view);
        search.setQuery(keyword, true);
        RecyclerView result = activity.findViewById(R.id.recyclerViewSearch);
        TestBackend.waitFor(title, () -> {
            // Layout is redone on every poll, because rows only become views after the adapter's
            // data arrives.
            Screens.layout(result);
            return result.getVisibility() == View.VISIBLE && Screens.shows(result, title);
        });
        // Every TextView containing the title gets its parent's llContent clicked, so two matching
        // rows would mean two clicks.
        for (TextView t : Screens.all(result, TextView.class)) {
            if (t.getText().toString().contains(title)) {
                ((View) t.getParent()).findViewById(R.id.llContent).performClick();
            }
        }
        // Returns the oldest activity start not yet read and removes it from the queue, so
        // successive calls consume starts in order.
        return shadowOf(activity).getNextStartedActivity();
    }
}
