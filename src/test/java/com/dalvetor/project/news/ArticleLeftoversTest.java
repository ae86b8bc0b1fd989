/*
 * Covers news screens built under Robolectric, each checked by polling TestBackend.waitFor while
 * Screens lays out and searches the view tree: the video list of AllListUI, the followed-topics
 * feed, an article's hot comments, replying to a comment, and posting a comment with an image. The
 * two comment tests reuse ArticleDetailTest.open, tap the comment button and build
 * ArticleCommentListUI from the intent the article started. They then drive CommentInputDialog and
 * confirm the stored row in TestBackend before, or instead of, checking the screen.
 */
package com.dalvetor.project.news;

import android.content.Intent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.news.article.view.ArticleCommentListUI;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.news.article.view.CommentInputDialog;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.article.view.AllListUI;
import com.dalvetor.project.news.article.view.EasyHotCommentsFrag;
import com.dalvetor.project.news.article.view.SpecialHomeAboutFrag;
import com.dalvetor.project.ui.ContentActivity;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Video list of AllListUI, followed-topics feed, hottest comments (JOBS §2.1/§2.2 leftovers). */
@RunWith(RobolectricTestRunner.class)
public class ArticleLeftoversTest {

    /**
     * Runs TestBackend.get() before the first test, as every test below needs it.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void allListVideoFragListsVideos() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllListUI.class);
        // FRAG_VIDEO chooses which list AllListUI shows; the wait passes once any item is counted.
        intent.putExtra("frag", AllListUI.FRAG_VIDEO);
        AllListUI ui = Robolectric.buildActivity(AllListUI.class, intent).setup().get();
        View root = ui.getWindow().getDecorView();
        // Each poll lays the tree out again before counting, so rows bound since the previous poll
        // are seen.
        TestBackend.waitFor("the videos", () -> {
            Screens.layout(root);
            return Screens.items(root) > 0;
        });
    }

    @Test
    public void followedTopicsFeedListsArticles() {
        TestBackend.login("13800000001");
        // the row loads on create and again on resume: both loads of the recommendations answer before the tap
        int[] recommendations = {0};
        // Counts only finished requests to the recommended-topics endpoint; the wait below needs
        // at least two of them.
        com.android.volley.RequestQueue.RequestEventListener answered = (request, event) -> {
            if (event == com.android.volley.RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains("/specialTopic/getRecommendSpecialList")) {
                recommendations[0]++;
            }
        };
        // Registered before the screen is built, so the load on create cannot finish uncounted.
        com.dalvetor.project.model.http.RequestManager.getRequestQueue().addRequestEventListener(answered);
        ContentActivity activity = Screens.content(SpecialHomeAboutFrag.class, Screens.args());
        View root = activity.getWindow().getDecorView();
        // nothing followed: the feed asks to follow; a recommended topic's +关注 and a pull-down bring its articles
        TestBackend.waitFor("the follow prompt", () -> {
            Screens.layout(root);
            // All three must hold together: both recommendation loads answered, the empty-feed
            // prompt shown, and a +关注 button present to tap.
            return recommendations[0] >= 2 && Screens.shows(root, "您还没有关注任何经视号") && Screens.findByText(root, "+关注") != null;
        });
        // Removed once the wait has passed, so later requests on the shared queue are no longer
        // counted.
        com.dalvetor.project.model.http.RequestManager.getRequestQueue().removeRequestEventListener(answered);
        Screens.findByText(root, "+关注").performClick();
        com.scwang.smart.refresh.layout.SmartRefreshLayout pull = root.findViewById(R.id.ptr_layout);
        // Pulls down on every poll rather than once, so a refresh that answered before the follow
        // took effect is followed by another, until the topic's article appears.
        TestBackend.waitFor("the topic articles", () -> {
            pull.autoRefresh();
            Screens.idle(100);
            Screens.layout(root);
            return Screens.shows(root, "城市新地铁线路今日开通");
        });
        // Taps 已关注 on the topic now followed; nothing is asserted after it.
        Screens.findByText(root, "已关注").performClick();
    }

    @Test
    public void hotCommentsOfAnArticle() {
        // Article 2001 is passed as the "id" argument; the wait ends once one of its comments is
        // shown.
        ContentActivity activity = Screens.content(EasyHotCommentsFrag.class, Screens.args("id", "2001"));
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the hot comments", () -> {
            Screens.layout(root);
            return Screens.shows(root, "终于开通了！");
        });
    }

    @Test
    public void replyToACommentFromTheList() {
        TestBackend.login("13800000001");
        ArticleDetailUI article = ArticleDetailTest.open("2001");
        View button = article.findViewById(R.id.comment_btn_layout);
        // Waits for the button to be enabled before clicking it.
        TestBackend.waitFor("comments enabled", () -> button.isEnabled());
        button.performClick();
        // The click starts an activity; its intent, taken from the article's shadow, builds
        // ArticleCommentListUI with the same extras.
        ArticleCommentListUI ui = Robolectric.buildActivity(ArticleCommentListUI.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        View root = ui.getWindow().getDecorView();
        TestBackend.waitFor("the comments", () -> {
            Screens.layout(root);
            return Screens.shows(root, "是啊，上班方便多了");
        });
        // Searches the laid-out children of every RecyclerView and keeps the first row showing the
        // comment to reply to.
        View row = null;
        for (RecyclerView r : Screens.all(root, RecyclerView.class)) {
            for (int i = 0; i < r.getChildCount(); i++) {
                View c = r.getChildAt(i);
                if (row == null && Screens.shows(c, "终于开通了！")) {
                    row = c;
                }
            }
        }
        assertNotNull(row);
        row.performClick();
        Screens.idle(100);
        // The dialog is looked up by its class name, used as the fragment tag.
        DialogFragment dialog = (DialogFragment) ui.getSupportFragmentManager().findFragmentByTag(CommentInputDialog.class.getName());
        assertNotNull(dialog);
        EditText edit = dialog.requireView().findViewById(R.id.content_edit);
        // The hint is 回复 followed by the author of the tapped comment; substring(2) below drops
        // those two characters, leaving only the author's name.
        String hint = edit.getHint().toString();
        assertTrue(hint, hint.startsWith("回复"));
        edit.setText("我也觉得很方便");
        // Gives the main looper a second before sending.
        Screens.idle(1000);
        dialog.requireView().findViewById(R.id.action_send).performClick();
        TestBackend.waitFor("the stored reply", () -> !TestBackend.get().rows("comments",
                c -> c.get("content").getAsString().equals("我也觉得很方便")).isEmpty());
        // The reply's srcid names its parent comment, whose username must equal the name in the
        // hint.
        String parent = TestBackend.get().rows("comments", c -> c.get("content").getAsString().equals("我也觉得很方便")).get(0).get("srcid").getAsString();
        // the reply hangs under the comment whose author the hint names
        assertEquals(hint.substring(2), TestBackend.get().rows("comments", c -> c.get("id").getAsString().equals(parent)).get(0).get("username").getAsString());
    }

    @Test
    public void commentWithAnImageIsUploadedAndListed() throws Exception {
        TestBackend.login("13800000001");
        ArticleDetailUI article = ArticleDetailTest.open("2002");
        View button = article.findViewById(R.id.comment_btn_layout);
        TestBackend.waitFor("comments enabled", () -> button.isEnabled());
        button.performClick();
        ArticleCommentListUI ui = Robolectric.buildActivity(ArticleCommentListUI.class,
                shadowOf(article).getNextStartedActivity()).setup().get();
        View root = ui.getWindow().getDecorView();
        // Opens the CommentInputDialog, found again below by its class-name tag.
        ui.findViewById(R.id.input_action).performClick();
        Screens.idle(100);
        CommentInputDialog dialog = (CommentInputDialog) ui.getSupportFragmentManager().findFragmentByTag(CommentInputDialog.class.getName());
        assertNotNull(dialog);

        // An 8 by 8 PNG written to the cache directory gives the dialog a real file to send.
        File image = new File(ui.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // what the gallery picker hands back
        dialog.takeSuccess(TResult.of(new TImage(image.getAbsolutePath())));
        Screens.idle(100);
        EditText edit = dialog.requireView().findViewById(R.id.content_edit);
        edit.setText("看这张照片");
        Screens.idle(1000);
        dialog.requireView().findViewById(R.id.action_send).performClick();
        // Exactly one stored comment with this text must carry an images field.
        TestBackend.waitFor("the stored comment with its image", () -> TestBackend.get().rows("comments",
                c -> c.get("content").getAsString().equals("看这张照片") && c.has("images")).size() == 1);
        // The list screen must then show the new comment.
        TestBackend.waitFor("the new comment on screen", () -> {
            Screens.layout(root);
            return Screens.shows(root, "看这张照片");
        });
    }
}
