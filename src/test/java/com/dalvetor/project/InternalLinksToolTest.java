/*
 * Checks InternalLinksTool's routing: follow() runs gotoLink from a fresh host activity and
 * insists that exactly one intent was started, and assertOpens compares that intent's target class
 * and one string extra. Several tests then build the target screen from the same intent and wait
 * until text served by TestBackend shows up, showing the extras are enough to load the content.
 * Other tests cover the helpers that route by source id, the fragments given to tab links, links
 * that must open nothing, and links arriving through a notification tap or a sticky EventBus
 * event.
 */
package com.dalvetor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.index.launch.PushTransferUI;
import com.dalvetor.project.model.domain.InternalUrlInfo;
import com.dalvetor.project.model.domain.PushInfo;
import com.dalvetor.project.model.event.ObjectEvent;
import com.dalvetor.project.model.manager.config.ServerUrlConfig;
import com.dalvetor.project.news.article.view.ArticleDetailUI;
import com.dalvetor.project.news.article.view.TopicInfoFrag;
import com.dalvetor.project.news.tipoff.TipoffDetailUI;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.ui.WebViewFragment;
import com.dalvetor.project.ui.live.LiveIndexUI;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** One test per routing rule of InternalLinksTool: the link opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class InternalLinksToolTest {

    @BeforeClass
    public static void backend() {
        // Obtains TestBackend once, before any test in this class runs.
        TestBackend.get();
    }

    private static Activity host() {
        // Each call builds a new activity, so its queue of started intents begins empty.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Follows the link from a host activity and returns the one intent it started. */
    private static Intent follow(String link) {
        Activity host = host();
        InternalLinksTool.gotoLink(host, link);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertTrue("nothing opened for " + link, next != null);
        // A second poll must find nothing, so a link that starts two screens fails here.
        assertNull("more than one screen for " + link, shadowOf(host).getNextStartedActivity());
        return next;
    }

    private static void assertOpens(Intent intent, Class<?> screen, String extra, String value) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // getStringExtra gives null for a missing or non-string extra, so an absent id fails the
        // comparison.
        assertEquals(value, intent.getStringExtra(extra));
    }

    @Test
    public void articleLinksOpenTheArticle() {
        // type=0 with a srcId is the article route; the id travels in the string extra id.
        Intent intent = follow("dalvetor://?type=0&srcId=2001");
        assertOpens(intent, ArticleDetailUI.class, "id", "2001");
        // the H5 article page and a comment's source open the native article too
        assertOpens(follow(ServerUrlConfig.BASE_SERVER_URL + "/news/index.html#/?id=2002"), ArticleDetailUI.class, "id", "2002");
        Activity host = host();
        // Routes by source id and kind rather than by link, onto the same article screen.
        InternalLinksTool.gotoSrcDetail(host, "2003", InternalLinksTool.SRC_ARTICLE);
        assertOpens(shadowOf(host).getNextStartedActivity(), ArticleDetailUI.class, "id", "2003");

        // Building the screen from the followed intent shows that the id extra alone loads the
        // backend's article.
        ArticleDetailUI article = Robolectric.buildActivity(ArticleDetailUI.class, intent).setup().get();
        TextView title = article.findViewById(R.id.audio_title);
        TestBackend.waitFor("the article's title", () -> "城市新地铁线路今日开通".equals(title.getText().toString()));
    }

    @Test
    public void liveLinksOpenTheLiveRoom() {
        assertOpens(follow("dalvetor://?type=2&srcId=3001"), LiveIndexUI.class, "srcId", "3001");
        Activity host = host();
        // The collection helper is given the number 2, the same type the live link carries.
        InternalLinksTool.gotoCollDetail(host, "3002", 2);
        assertOpens(shadowOf(host).getNextStartedActivity(), LiveIndexUI.class, "srcId", "3002");
        // A live comment's source also opens the live room under its source id.
        InternalLinksTool.gotoSrcDetail(host, "3003", InternalLinksTool.SRC_LIVE_COMMENT);
        assertOpens(shadowOf(host).getNextStartedActivity(), LiveIndexUI.class, "srcId", "3003");
    }

    @Test
    public void topicLinkOpensTheTopicPage() {
        Intent intent = follow("dalvetor://?type=4&srcId=4001");
        // A topic opens the generic ContentActivity, which names the fragment class in the class
        // extra and passes the topic id inside the data bundle.
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(TopicInfoFrag.class.getName(), intent.getStringExtra("class"));
        assertEquals("4001", intent.getBundleExtra("data").getString("id"));

        ContentActivity topic = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
        // Idling 200 ms lets the fragment transaction posted during setup run before the fragment
        // is looked up by its class-name tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestBackend.waitFor("the topic page", () -> topic.getSupportFragmentManager()
                .findFragmentByTag(TopicInfoFrag.class.getName()) instanceof TopicInfoFrag);
        Fragment page = topic.getSupportFragmentManager().findFragmentByTag(TopicInfoFrag.class.getName());
        assertEquals("4001", page.getArguments().getString("id"));
        // the topic's data and its groups' lists load from the backend into the page's own child fragment
        View root = topic.getWindow().getDecorView();
        TestBackend.waitFor("the topic's content", () -> {
            Views.layout(root);
            return Views.shows(root, "城市交通专题") && Views.shows(root, "城市新地铁线路今日开通") && Views.shows(root, "地铁开通仪式直播");
        });
    }

    @Test
    public void tipOffLinksOpenTheTipOff() {
        Intent intent = follow("dalvetor://?type=5&srcId=6101");
        assertOpens(intent, TipoffDetailUI.class, "id", "6101");
        Activity host = host();
        // Here the kind is given as the string 3 and still leads to the tip-off screen.
        InternalLinksTool.gotoCollDetail(host, "6102", "3");
        assertOpens(shadowOf(host).getNextStartedActivity(), TipoffDetailUI.class, "id", "6102");

        Activity tipOff = Robolectric.buildActivity(TipoffDetailUI.class, intent).setup().get();
        // StartAppTest.texts collects the window's texts; the wait ends when the tip-off's content
        // is among them.
        TestBackend.waitFor("the tip-off's text", () -> StartAppTest.texts(tipOff.getWindow().getDecorView())
                .toString().contains("路口红绿灯坏了"));
    }

    @Test
    public void webLinksOpenTheWebView() {
        Intent web = follow("https://example.org/page.html");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // An absolute https link is passed to WebViewActivity unchanged, inside the data bundle
        // under url.
        assertEquals("https://example.org/page.html", web.getBundleExtra("data").getString("url"));
        // a server path and an H5 link (type 3) are taken under the backend's address
        assertEquals(ServerUrlConfig.BASE_SERVER_URL + "/prize/index.html",
                follow("/prize/index.html").getBundleExtra("data").getString("url"));
        // The target path is URI-encoded so its slashes survive as the url query parameter; the
        // expected result shows it decoded and prefixed with the backend address.
        Intent h5 = follow("dalvetor://?type=3&url=" + android.net.Uri.encode("/coin/index.html"));
        assertEquals(ServerUrlConfig.BASE_SERVER_URL + "/coin/index.html", h5.getBundleExtra("data").getString("url"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, h5).setup().get();
        // The activity hosts the page as a WebViewFragment tagged with its class name.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag(WebViewFragment.class.getName()) instanceof WebViewFragment);
    }

    /** Tab links (tool type 4): a web or topic link becomes the tab's fragment, others open a screen. */
    @Test
    public void tabLinksGiveTheirFragment() {
        InternalUrlInfo web = InternalLinksTool.parseInternalUrl("dalvetor://?type=3&url=" + android.net.Uri.encode("https://example.org/tab"));
        // getInternalFragmen takes the parsed type, id, url and original link and returns a
        // fragment for the tab, or null for the article type checked below.
        Fragment page = InternalLinksTool.getInternalFragmen(web.getType(), web.getSrcId(), web.getUrl(), web.getOriginalUrl());
        assertTrue(page instanceof WebViewFragment);
        assertEquals("https://example.org/tab", page.getArguments().getString("url"));

        InternalUrlInfo topic = InternalLinksTool.parseInternalUrl("dalvetor://?type=4&srcId=4001");
        Fragment topicPage = InternalLinksTool.getInternalFragmen(topic.getType(), topic.getSrcId(), topic.getUrl(), topic.getOriginalUrl());
        assertTrue(topicPage instanceof TopicInfoFrag);
        Bundle args = topicPage.getArguments();
        assertEquals("4001", args.getString("id"));
        // Inside a tab the topic page also gets hideNav set to true.
        assertTrue(args.getBoolean("hideNav"));

        assertNull(InternalLinksTool.getInternalFragmen(InternalLinksTool.TYPE_ARTICLE, "2001", null, "dalvetor://?type=0&srcId=2001"));
    }

    /** Links that name no screen open nothing. */
    @Test
    public void badLinksOpenNothing() {
        // One host serves every case: since none should start anything, a started intent fails the
        // assertion for that very link.
        Activity host = host();
        // Cases: an empty string, a non-app scheme, an app link without a type, one with a
        // non-numeric type, an article type without srcId, and an unknown type.
        for (String link : new String[]{"", "mailto:someone@example.org", "dalvetor://?srcId=2001", "dalvetor://?type=x",
                "dalvetor://?type=0", "dalvetor://?type=99"}) {
            InternalLinksTool.gotoLink(host, link);
            assertNull(link, shadowOf(host).getNextStartedActivity());
            // getLinkIntent must also return null, so the tool builds no intent for these links.
            assertNull(link, InternalLinksTool.getLinkIntent(host, link));
        }
    }

    /** A tapped notification (PushTransferUI) and a web page's dalvetor: link (SCHEME_H5) reach the link's screen. */
    @Test
    public void pushAndWebPageLinksAreRouted() {
        PushInfo push = new PushInfo();
        push.setType(1);
        push.setTitle("爆料");
        // The notification's data is JSON whose appLink field carries the tip-off link.
        push.setData("{\"appLink\":\"dalvetor://?type=5&srcId=6102\"}");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PushTransferUI.class);
        tap.putExtra("pushData", push);
        // Building and setting up the transfer screen is enough to make it route the push.
        PushTransferUI transfer = Robolectric.buildActivity(PushTransferUI.class, tap).setup().get();
        Intent opened = shadowOf(transfer).getNextStartedActivity();
        if (TabMainUI.class.getName().equals(opened.getComponent().getClassName())) {
            opened = shadowOf(transfer).getNextStartedActivity(); // the main tabs come first when they do not run yet
        }
        assertOpens(opened, TipoffDetailUI.class, "id", "6102");
        // The transfer screen finishes itself once it has routed.
        assertTrue(transfer.isFinishing());

        TabMainUI tabs = Robolectric.buildActivity(TabMainUI.class,
                new Intent(RuntimeEnvironment.getApplication(), TabMainUI.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Drains the tab activity's start queue so the next assertion sees only what the event
        // causes.
        while (shadowOf(tabs).getNextStartedActivity() != null) {
            // drop what the tabs opened on their own
        }
        // EventBus keeps a sticky event and delivers it to subscribers registered later too;
        // idling the looper then runs delivery on the main thread.
        EventBus.getDefault().postSticky(new ObjectEvent(ObjectEvent.Tag.SCHEME_H5, "dalvetor://?type=0&srcId=2004"));
        shadowOf(Looper.getMainLooper()).idle();
        assertOpens(shadowOf(tabs).getNextStartedActivity(), ArticleDetailUI.class, "id", "2004");
    }
}
