/*
 * Opens the comment winners fragment for two posts. For post 2004 the one winner's masked phone
 * number must be listed; for post 2001, which has no winners, the list must stay empty.
 */
package com.dalvetor.project.news;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.article.view.CommentWinnersFrag;
import com.dalvetor.project.ui.ContentActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Winners of a post (JOBS §2.2 item 5). */
@RunWith(RobolectricTestRunner.class)
public class CommentWinnersTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void winnersOfThePostAreListed() {
        ContentActivity activity = Screens.content(CommentWinnersFrag.class, Screens.args("id", "2004"));
        View root = activity.getWindow().getDecorView();
        // Post 2004 has exactly one winner row in the backend data, so the count must be exactly
        // 1.
        TestBackend.waitFor("the winners", () -> Screens.items(root) == 1);
        Screens.layout(root);
        assertTrue(Screens.texts(root).toString(), Screens.shows(root, "138****0003"));
    }

    @Test
    public void postWithoutWinnersShowsEmptyList() {
        ContentActivity activity = Screens.content(CommentWinnersFrag.class, Screens.args("id", "2001"));
        View root = activity.getWindow().getDecorView();
        // Idling first keeps the empty check from passing before the request has even returned.
        Screens.idle(500);
        TestBackend.waitFor("an empty list", () -> Screens.items(root) == 0);
    }
}
