/*
 * Exercises the article comment list and the comment input dialog against the test backend. The
 * list is reached the way a user reaches it: ArticleDetailTest.open shows the article, its comment
 * button is clicked, and the intent that click started builds ArticleCommentListUI. Likes and new
 * comments are verified on the backend's stored rows through the praise and comments helpers, not
 * only on screen. Tests that write data log a user in first.
 */
package com.dalvetor.project.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.article.view.ArticleCommentListUI;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.widget.LikeButtonView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Comment lists, like, writing a comment (JOBS §2.2 items 3 and 4). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** Opens the article and taps its comment button, then starts the list the way the article does. */
    private static ArticleCommentListUI openListFromArticle(String id) {
        ArticleDetailUI article = ArticleDetailTest.open(id);
        View button = article.findViewById(R.id.comment_btn_layout);
        TestBackend.waitFor("comments enabled", () -> button.isEnabled());
        button.performClick();
        // The click must have started the comment list. The same intent then builds it, so the
        // list receives the extras the article passed.
        Intent next = shadowOf(article).getNextStartedActivity();
        assertEquals(ArticleCommentListUI.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ArticleCommentListUI.class, next).setup().get();
    }

    private static View root(ArticleCommentListUI ui) {
        return ui.getWindow().getDecorView();
    }

    /**
     * Lays out before searching, so freshly bound comment rows are part of the view tree.
     */
    private static boolean showsAfterLayout(View root, String text) {
        Screens.layout(root);
        return Screens.shows(root, text);
    }

    @Test
    public void commentListOfAnArticleShowsItsComments() {
        ArticleCommentListUI ui = openListFromArticle("2001");
        TestBackend.waitFor("the comments", () -> showsAfterLayout(root(ui), "终于开通了！"));
        assertTrue(Screens.shows(root(ui), "是啊，上班方便多了"));
        // the start without an article opens too
        ArticleCommentListUI.startActivity(ui);
        assertNotNull(Robolectric.buildActivity(ArticleCommentListUI.class, shadowOf(ui).getNextStartedActivity()).setup().get());
    }

    @Test
    public void likeACommentIsStored() {
        TestBackend.login("13800000002");
        // Comment 7502's stored praise count is read before the click and must grow by exactly
        // one.
        int before = praise("7502");
        ArticleCommentListUI ui = openListFromArticle("2001");
        TestBackend.waitFor("the comments", () -> showsAfterLayout(root(ui), "是啊，上班方便多了"));
        LikeButtonView like = null;
        // Looks for the like button in the row that holds the reply text. From each button it
        // walks up to the first ancestor that shows that text.
        for (LikeButtonView b : Screens.all(root(ui), LikeButtonView.class)) {
            View row = (View) b.getParent();
            while (row != null && !Screens.shows(row, "是啊，上班方便多了")) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            // Rejects the decor view and any ancestor holding eight or more texts, since such a
            // view spans several rows rather than the reply's own row.
            if (row != null && row != root(ui) && Screens.texts(row).size() < 8) {
                like = b;
                break;
            }
        }
        assertNotNull(like);
        like.performClick();
        TestBackend.waitFor("the stored like", () -> praise("7502") == before + 1);
    }

    @Test
    public void writeACommentFromTheList() {
        // This phone number's stored comments are expected under user id 1001, as the assertion
        // below checks.
        TestBackend.login("13800000001");
        ArticleCommentListUI ui = openListFromArticle("2002");
        ui.findViewById(R.id.input_action).performClick();
        Screens.idle(100);
        DialogFragment dialog = (DialogFragment) ui.getSupportFragmentManager().findFragmentByTag(CommentInputDialog.class.getName());
        assertNotNull(dialog);
        View view = dialog.requireView();
        // The dialog opened from the list offers attaching photos.
        assertEquals(View.VISIBLE, view.findViewById(R.id.action_show_photos).getVisibility());
        EditText edit = view.findViewById(R.id.content_edit);
        TextView send = view.findViewById(R.id.action_send);

        // A two-character text is refused with the empty-content tip and nothing is stored. The
        // longer text that follows must be accepted.
        edit.setText("ab");
        send.performClick();
        Screens.idle(100);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(ui.getString(R.string.comment_content_no_empty_tip)));
        assertTrue(comments("2002", "ab").isEmpty());

        edit.setText("周末去公园");
        Screens.idle(1000);
        send.performClick();
        TestBackend.waitFor("the stored comment", () -> !comments("2002", "周末去公园").isEmpty());
        // The stored row's userid ties the new comment to the logged-in account.
        assertEquals("1001", comments("2002", "周末去公园").get(0).get("userid").getAsString());
        TestBackend.waitFor("the new comment on screen", () -> showsAfterLayout(root(ui), "周末去公园"));
    }

    /**
     * Reads praise from the first comments row with the given id. An id with no row makes get(0)
     * throw IndexOutOfBoundsException.
     */
    private static int praise(String commentId) {
        return TestBackend.get().rows("comments", c -> c.get("id").getAsString().equals(commentId)).get(0).get("praise").getAsInt();
    }

    /**
     * Selects the backend comment rows of one article whose content equals the text exactly.
     */
    private static List<com.google.gson.JsonObject> comments(String infoId, String content) {
        return TestBackend.get().rows("comments", c -> c.get("infoId").getAsString().equals(infoId)
                && c.get("content").getAsString().equals(content));
    }
}
