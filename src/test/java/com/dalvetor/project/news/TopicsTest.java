/*
 * Drives the topic and special screens against the test backend. It covers the topic page handing
 * over to the special page, paging and restarting a special's article group, recreation,
 * following, block lists and their more links, topic class lists and the special home. Failures
 * are injected with a Volley RequestEventListener that errors and cancels matching requests as
 * they are queued; the listener is removed once the affected load has started. Nested fragments
 * are found by walking child fragment managers. Clicks are checked through the recorded started
 * intent, whose "class" extra names the fragment ContentActivity will host and whose "data" bundle
 * carries its arguments.
 */
package com.dalvetor.project.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.loadingviewfinal.RecyclerViewFinal;

import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.api.ApiFactory;
import com.dalvetor.project.model.api.TopicApi;
import com.dalvetor.project.model.http.RequestManager;
import com.dalvetor.project.news.article.view.OtherSpecialFragment;
import com.dalvetor.project.news.article.view.OtherSpecialListFragment;
import com.dalvetor.project.news.article.view.SpecialHomeAboutFrag;
import com.dalvetor.project.news.article.view.SpecialHomeFrag;
import com.dalvetor.project.news.article.view.TopicInfoFrag;
import com.dalvetor.project.news.article.view.TopicInfoFragOfList;
import com.dalvetor.project.news.article.view.TopicListFrag;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.SpecialGroupArticleFragment;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Topic / special pages, class lists and the special home (JOBS §2.1 items 6, 7 and 9). */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Test
    public void topicPageHandsOverToTheSpecialPageWithItsArticles() {
        ContentActivity activity = Screens.content(TopicInfoFrag.class, Screens.args("id", "4001"));
        View root = activity.getWindow().getDecorView();
        // The handover is seen as some top-level fragment whose first child is an
        // OtherSpecialFragment; every top-level fragment is checked.
        TestBackend.waitFor("the special page", () -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> !f.getChildFragmentManager().getFragments().isEmpty()
                        && f.getChildFragmentManager().getFragments().get(0) instanceof OtherSpecialFragment));
        TestBackend.waitFor("the special's name", () -> ChannelListsTest.shows(root, "城市交通专题"));
        TestBackend.waitFor("the special's articles", () -> ChannelListsTest.shows(root, "城市新地铁线路今日开通"));
    }

    /** The special's article group: a failed next page is asked for again, and a new view of the list starts over. */
    @Test
    public void specialGroupListRetriesAFailedPageAndStartsOverWithANewView() {
        ContentActivity activity = Screens.content(TopicInfoFrag.class, Screens.args("id", "4001"));
        View root = activity.getWindow().getDecorView();
        Fragment[] group = new Fragment[1];
        // groupList is searched again on every poll, because the group fragment may not exist yet.
        // The wait ends at exactly ten rows, the first page.
        TestBackend.waitFor("the group's first page", () -> {
            group[0] = groupList(activity.getSupportFragmentManager());
            return group[0] != null && group[0].getView() != null && Screens.items(group[0].getView()) == 10;
        });
        RequestQueue.RequestEventListener failPage2 = (request, event) -> {
            // Fails only the page-2 request of the block list, matched by its URL. The trailing &
            // keeps "page=20&" from matching "page=2&".
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("getSpecialBlockContentList") && request.getUrl().contains("page=2&")) {
                request.deliverError(new ServerError());
                request.cancel();
            }
        };
        // The listener is active only while the first scroll to the end asks for page 2.
        RequestManager.getRequestQueue().addRequestEventListener(failPage2);
        RecyclerView list = Screens.all(group[0].getView(), RecyclerViewFinal.class).get(0);
        Screens.layout(root);
        // Scrolling far past the end reaches the last row, which is where the list asks for its
        // next page.
        list.scrollBy(0, 100000);
        Screens.idle(100);
        // Removed before the retry, so the second request for page 2 goes through.
        RequestManager.getRequestQueue().removeRequestEventListener(failPage2);
        Screens.layout(root);
        // Scrolls up a little and back to the end, so the list sees a fresh arrival at the bottom
        // and asks for the failed page again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // Eleven rows means the ten rows of page 1 plus what page 2 adds, so the retried page was
        // appended exactly once.
        TestBackend.waitFor("the failed page again", () -> Screens.items(group[0].getView()) == 11);

        // Detaching and attaching destroys and recreates the fragment's view while keeping the
        // instance. The new view must start over with page 1 alone, giving ten rows instead of
        // eleven.
        group[0].getParentFragmentManager().beginTransaction().detach(group[0]).commitNow();
        group[0].getParentFragmentManager().beginTransaction().attach(group[0]).commitNow();
        TestBackend.waitFor("the first page only", () -> Screens.items(group[0].getView()) == 10);
    }

    /** A recreated special page crashes no more and shows the special once again. */
    @Test
    public void specialPageRecreatedShowsItsArticlesAgain() {
        // Keeps the controller, not just the activity, so the screen can be recreated later.
        ActivityController<ContentActivity> screen = Robolectric.buildActivity(ContentActivity.class, ContentActivity.getIntent(
                RuntimeEnvironment.getApplication(), TopicInfoFrag.class, Screens.args("id", "4001"))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestBackend.waitFor("the special's articles", () -> ChannelListsTest.shows(screen.get().getWindow().getDecorView(), "城市新地铁线路今日开通"));
        // recreate tears the activity down and builds a new one from saved state, and the restored
        // page must show the articles again.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestBackend.waitFor("the articles again", () -> ChannelListsTest.shows(screen.get().getWindow().getDecorView(), "城市新地铁线路今日开通"));
        // Exactly one OtherSpecialFragment must exist after recreation; a restored child plus a
        // newly added one would count two.
        assertEquals(1, Screens.fragment(screen.get(), TopicInfoFrag.class).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OtherSpecialFragment).count());
    }

    /**
     * Depth-first search for the first OtherSpecialListFragment whose view holds at least ten
     * items. A fragment that does not qualify has its own children searched, and the method
     * returns null when nothing qualifies.
     */
    private static Fragment groupList(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            Fragment found = f instanceof OtherSpecialListFragment && f.getView() != null
                    && Screens.items(f.getView()) >= 10 ? f : groupList(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void followTheSpecial() {
        TestBackend.login("13800000002");
        ContentActivity activity = Screens.content(TopicInfoFrag.class, Screens.args("id", "4001"));
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the special's name", () -> ChannelListsTest.shows(root, "城市交通专题"));
        // tvCollectNo and tvCollectYes are the two states of the follow control. Each click must
        // change the specialFollow mark for user 1002 and bring the other view into sight.
        View follow = root.findViewById(com.dalvetor.project.R.id.tvCollectNo);
        TestBackend.waitFor("the follow button", () -> follow.isShown());
        follow.performClick();
        TestBackend.waitFor("the stored follow", () -> TestBackend.get().marked("specialFollow", "1002", "4001"));
        View unfollow = root.findViewById(com.dalvetor.project.R.id.tvCollectYes);
        TestBackend.waitFor("the unfollow button", () -> unfollow.isShown());
        unfollow.performClick();
        TestBackend.waitFor("the removed follow", () -> !TestBackend.get().marked("specialFollow", "1002", "4001"));
        TestBackend.waitFor("the follow button again", () -> follow.isShown());
    }

    @Test
    public void blockMoreListsTheBlockArticles() {
        // Block b1 with articleType 1 lists articles; the live block test below uses b2 with
        // articleType 2.
        ContentActivity activity = Screens.content(SpecialGroupArticleFragment.class, Screens.args("specialId", "4001",
                "specialBlockId", "b1", "articleType", "1", "title", "最新报道"));
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the block's articles", () -> ChannelListsTest.shows(root, "老街改造视频回顾"));
        assertTrue(Screens.shows(root, "城市新地铁线路今日开通"));
    }

    @Test
    public void topicPageWithoutItsDataShowsItsBlocksWhoseMoreOpensTheWholeBlock() {
        // when the special's own data does not load, the topic page lists the special's blocks instead
        RequestQueue.RequestEventListener failTopicData = (request, event) -> {
            // Only the special's own data request fails, and the block requests still go through.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/specialTopic/getSpecialTopicData")) {
                request.deliverError(new ServerError());
                request.cancel();
            }
        };
        RequestManager.getRequestQueue().addRequestEventListener(failTopicData);
        ContentActivity activity = Screens.content(TopicInfoFrag.class, Screens.args("id", "4001"));
        // Removed once the screen is up, so later requests are not failed.
        RequestManager.getRequestQueue().removeRequestEventListener(failTopicData);
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the article block's more", () -> ChannelListsTest.shows(root, "查看更多"));
        // the block draws its rows
        TestBackend.waitFor("the article block's rows", () -> {
            Screens.layout(root);
            return ChannelListsTest.shows(root, "老街改造视频回顾");
        });
        // The first more link belongs to article block b1, and the started intent carries that
        // block id in its data bundle.
        Screens.findByText(root, "查看更多").performClick();
        assertEquals("b1", shadowOf(activity).getNextStartedActivity().getBundleExtra("data").getString("specialBlockId"));
        // Clicking the live tab switches the block shown. Its more link must then open block b2 in
        // SpecialGroupArticleFragment.
        Screens.findByText(root, "直播").performClick();
        assertTrue(ChannelListsTest.shows(root, "查看更多"));
        Screens.findByText(root, "查看更多").performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpecialGroupArticleFragment.class.getName(), more.getStringExtra("class"));
        assertEquals("b2", more.getBundleExtra("data").getString("specialBlockId"));
    }

    @Test
    public void liveBlockMoreListsTheLivesWithTheirStatus() {
        ContentActivity activity = Screens.content(SpecialGroupArticleFragment.class, Screens.args("specialId", "4001",
                "specialBlockId", "b2", "articleType", "2", "title", "直播"));
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the block's lives", () -> ChannelListsTest.shows(root, "地铁开通仪式直播"));
        // Only the first live_status view found is checked, and its background level must be 1.
        assertEquals(1, root.findViewById(com.dalvetor.project.R.id.live_status).getBackground().getLevel());
    }

    @Test
    public void topicClassListsShowTheTopics() {
        // TopicInfoFragOfList and TopicListFrag are two class-list screens. Both must list the
        // special and open it when tapped.
        ContentActivity list = Screens.content(TopicInfoFragOfList.class, null);
        View root = list.getWindow().getDecorView();
        TestBackend.waitFor("the topics", () -> ChannelListsTest.shows(root, "城市交通专题"));
        assertOpensTheTopic(list, root);

        ContentActivity list2 = Screens.content(TopicListFrag.class, null);
        View root2 = list2.getWindow().getDecorView();
        TestBackend.waitFor("the topics", () -> ChannelListsTest.shows(root2, "城市交通专题"));
        // the class tabs carry the classes' names
        assertTrue(Screens.texts(root2).toString(), Screens.findByText(root2, "生活") != null && !ChannelListsTest.shows(root2, "classificationName"));
        assertOpensTheTopic(list2, root2);
    }

    /**
     * Clicks the row of every shown TextView containing the special's name, climbing to the direct
     * child of a RecyclerView, then reads the next started intent. If no intent was started, the
     * class assertion fails instead of throwing.
     */
    private static void assertOpensTheTopic(ContentActivity list, View root) {
        for (TextView t : Screens.all(root, TextView.class)) {
            if (t.isShown() && t.getText().toString().contains("城市交通专题")) {
                View row = t;
                while (!(row.getParent() instanceof RecyclerView)) {
                    row = (View) row.getParent();
                }
                row.performClick();
            }
        }
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TopicInfoFrag.class.getName(), next == null ? null : next.getStringExtra("class"));
        assertEquals("4001", next.getBundleExtra("data").getString("id"));
    }

    @Test
    public void specialHomeShowsRecommendedSpecials() {
        TestBackend.login("13800000001");
        // Logged in as user 1001. The follow made on this page is undone through TopicApi
        // directly, so the mark is removed again before the test ends.
        ContentActivity activity = Screens.content(SpecialHomeFrag.class, null);
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the recommended special", () -> ChannelListsTest.shows(root, "城市交通专题"));
        // textView68 is the recommended special's follow label, and it must start as "+关注".
        TextView follow = root.findViewById(com.dalvetor.project.R.id.textView68);
        assertEquals("+关注", follow.getText().toString());
        follow.performClick();
        TestBackend.waitFor("the stored follow", () -> TestBackend.get().marked("specialFollow", "1001", "4001"));
        // Passes a null callback; the wait below checks the removal on the backend instead.
        ApiFactory.getApi(TopicApi.class).cancelSpecialFollow("4001", null);
        TestBackend.waitFor("the removed follow", () -> !TestBackend.get().marked("specialFollow", "1001", "4001"));
    }

    @Test
    public void recommendedTileOnTheFollowTabOpensItsTopic() {
        // logged in with no followed specials, the follow tab's row holds the recommended specials
        TestBackend.login("13800000001");
        ContentActivity activity = Screens.content(SpecialHomeFrag.class, null);
        View root = activity.getWindow().getDecorView();
        // Switches to the 关注 tab, and its SpecialHomeAboutFrag child is then found by type among
        // SpecialHomeFrag's children.
        Screens.findByText(root, "关注").performClick();
        View about = Screens.fragment(activity, SpecialHomeFrag.class).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SpecialHomeAboutFrag).findFirst().get().getView();
        RecyclerView row = about.findViewById(com.dalvetor.project.R.id.first_item_rv);
        TestBackend.waitFor("the recommended tile", () -> {
            Screens.layout(root);
            return ChannelListsTest.shows(row, "城市交通专题");
        });
        // The row's first child is the recommended tile, and its click must open TopicInfoFrag for
        // special 4001.
        row.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicInfoFrag.class.getName(), next == null ? null : next.getStringExtra("class"));
        assertEquals("4001", next.getBundleExtra("data").getString("id"));
    }
}
