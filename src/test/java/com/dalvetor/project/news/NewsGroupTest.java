/*
 * Opens the news-group article page for article 2001 in group 5001. It checks the group header,
 * the subscribe toggle and the comment count shown in the comment list's title. Subscription state
 * is read from the backend's ngSub marks for user 1002, so each click is checked as stored, not
 * only as redrawn. The comment list is built from the intent that the page's comment button
 * started.
 */
package com.dalvetor.project.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.article.view.ArticleCommentListUI;
import com.dalvetor.project.news.article.view.NewsGroupDetailUI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** News-group article page: group header, subscribe and unsubscribe (JOBS §2.1 item 10). */
@RunWith(RobolectricTestRunner.class)
public class NewsGroupTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void newsGroupPageShowsTheGroupAndSubscribes() {
        // Subscribing needs a signed-in user, and this phone number's marks are stored under user
        // 1002, as checked below.
        TestBackend.login("13800000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsGroupDetailUI.class);
        intent.putExtra("article_id", "2001");
        intent.putExtra("news_group_id", "5001");
        NewsGroupDetailUI ui = Robolectric.buildActivity(NewsGroupDetailUI.class, intent).setup().get();
        TextView name = ui.findViewById(R.id.news_group_name);
        TestBackend.waitFor("the group's name", () -> "城市观察社".equals(name.getText().toString()));

        TextView subscribe = ui.findViewById(R.id.news_group_subscribe_btn);
        // The page starts unsubscribed, so the first click subscribes and the second click removes
        // the mark.
        assertFalse(TestBackend.get().marked("ngSub", "1002", "5001"));
        subscribe.performClick();
        TestBackend.waitFor("the stored subscription", () -> TestBackend.get().marked("ngSub", "1002", "5001"));
        // Waiting on the button label ensures the page has taken the new state before the second
        // click toggles it back.
        TestBackend.waitFor("the button to offer unsubscribing",
                () -> ui.getString(R.string.article_news_group_unsubscribe).equals(subscribe.getText().toString()));
        subscribe.performClick();
        TestBackend.waitFor("the removed subscription", () -> !TestBackend.get().marked("ngSub", "1002", "5001"));
    }

    @Test
    public void commentListIsTitledWithTheCount() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsGroupDetailUI.class);
        intent.putExtra("article_id", "2001");
        intent.putExtra("news_group_id", "5001");
        NewsGroupDetailUI ui = Robolectric.buildActivity(NewsGroupDetailUI.class, intent).setup().get();
        View button = ui.findViewById(R.id.comment_btn_layout);
        TestBackend.waitFor("comments enabled", () -> button.isEnabled());
        button.performClick();
        Intent next = shadowOf(ui).getNextStartedActivity();
        ArticleCommentListUI list = Robolectric.buildActivity(ArticleCommentListUI.class, next).setup().get();
        // The expected title is built from the number of stored comment rows for article 2001; for
        // example, 3 rows give "3条评论".
        int count = TestBackend.get().rows("comments", c -> c.get("infoId").getAsString().equals("2001")).size();
        assertTrue(ChannelListsTest.shows(list.getWindow().getDecorView(), count + "条评论"));
    }
}
