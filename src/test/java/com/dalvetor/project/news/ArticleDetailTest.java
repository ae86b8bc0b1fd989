/*
 * Opens ArticleDetailUI under Robolectric for one article id and checks what it shows and what it
 * leaves in TestBackend: a rising browser count, the server's message for an unknown id, and a
 * favourite set and cleared by the collect checkbox. open builds the activity from an Intent and
 * is reused by ArticleLeftoversTest. Stored state is read straight from TestBackend's rows, so the
 * favourite test waits on the backend rather than on the UI.
 */
package com.dalvetor.project.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.article.view.ArticleDetailUI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Read an article, favourite and unfavourite it (JOBS §2.2 items 1 and 2). */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /**
     * Puts the id in the "id" extra and runs the activity through setup(), that is create, start
     * and resume, returning the live activity.
     */
    static ArticleDetailUI open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailUI.class);
        intent.putExtra("id", id);
        return Robolectric.buildActivity(ArticleDetailUI.class, intent).setup().get();
    }

    @Test
    public void readArticleShowsTitleAndCountsTheVisit() {
        // The browser count of article 2002 is read before opening and again after the title has
        // loaded, so the second read comes after the detail request was answered.
        long before = TestBackend.get().rows("articles", a -> a.get("id").getAsString().equals("2002")).get(0).get("browser").getAsLong();
        ArticleDetailUI ui = open("2002");
        TextView title = ui.findViewById(R.id.audio_title);
        TestBackend.waitFor("the article title", () -> "周末天气：晴转多云".equals(title.getText().toString()));
        long after = TestBackend.get().rows("articles", a -> a.get("id").getAsString().equals("2002")).get(0).get("browser").getAsLong();
        assertTrue(after > before);
    }

    @Test
    public void unknownArticleShowsTheServerMessage() {
        // Runs with no one logged in.
        com.dalvetor.project.model.interactors.impl.MasterManager.getInteractor().cleanMaster();
        open("no-such-article");
        // the server's message for an unknown id (must("articles", ..., "文章"))
        TestBackend.waitFor("the error toast 文章不存在", () -> ShadowToast.showedToast("文章不存在"));
    }

    @Test
    public void favouriteAndUnfavourite() {
        TestBackend.login("13800000002");
        ArticleDetailUI ui = open("2003");
        TextView title = ui.findViewById(R.id.audio_title);
        // Waits for the article to load so the checkbox starts from the server's state.
        TestBackend.waitFor("the article", () -> title.getText().length() > 0);
        CheckBox collect = ui.findViewById(R.id.collect_box);
        assertFalse(collect.isChecked());
        collect.performClick();
        // stored is true while no row exists, so this waits until the first click has created the
        // favourite row for user 1002, and the next wait until the second click has deleted it.
        TestBackend.waitFor("the stored favourite", () -> !stored("1002", "2003"));
        collect.performClick();
        TestBackend.waitFor("the removed favourite", () -> stored("1002", "2003"));
        assertFalse(collect.isChecked());
    }

    /** True while the user has NO favourite of the article. */
    private static boolean stored(String uid, String src) {
        return TestBackend.get().rows("collections", c -> c.get("userId").getAsString().equals(uid)
                && c.get("srcId").getAsString().equals(src)).isEmpty();
    }
}
