/*
 * Covers a live room's chat and recommendation tabs, replying to a chat message, the live account
 * page, and several TV-channel screens against the shared TestBackend. Screens are reached through
 * helpers from LiveIndexTest, LiveTopicTest and TVChannelTest, or hosted in ContentActivity
 * through host. Asynchronous loads are awaited with LiveScreens and TestBackend.waitFor. Clicks
 * are checked either by the activity they start or by the backend rows they change, read back with
 * rows and praise. clickItem and webViewIn search the view tree for the test code.
 */
package com.dalvetor.project.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.activity.live.LiveCommentInputDialog1;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.news.article.view.AllListUI;
import com.dalvetor.project.news.tv.TVActFrag;
import com.dalvetor.project.news.tv.TVHomeFragment;
import com.dalvetor.project.news.tv.TVIndexFragNew;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.live.LiveAccountUI;
import com.dalvetor.project.ui.live.LiveChatFragment;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.ui.live.LiveNavHolder;
import com.dalvetor.project.ui.live.LiveRecommendFrag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A live room's chat and recommendation tabs, live accounts, and the TV activities, old index, history and talk likes. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTabsAndTVTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** Clicks the nearest view, from v up, that has a click listener. */
    static void clickItem(View v) {
        // Walks up the parents until one has a click listener. If no ancestor has one, v ends as
        // null and performClick throws NullPointerException.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        v.performClick();
    }

    /**
     * Starts the fragment through ContentActivity's own start helper, builds ContentActivity from
     * the captured intent, and settles 200 ms so the fragment's first posted work runs.
     */
    static Activity host(Class<? extends Fragment> frag, Bundle data) {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ContentActivity.startActivity(launcher, frag, data);
        Activity host = Robolectric.buildActivity(ContentActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        LiveScreens.settle(200);
        return host;
    }

    @Test
    public void roomChatAndRecommendTabsShowTheRoomsMessagesAndTheAccountsEndedLives() {
        LiveIndexUI ui = LiveIndexTest.open("3001");
        List<String> titles = LiveIndexTest.tabTitles(ui);
        Fragment chat = LiveTopicTest.page(ui, titles.indexOf("聊天"));
        assertTrue(chat instanceof LiveChatFragment);
        // waitForRow scrolls the list, so the message is found even when rows above push it off
        // screen.
        LiveScreens.waitForRow("the chat messages", chat::getView, "主持人声音很清楚");
        RecyclerView chatList = LiveScreens.list(chat.getView());
        // Scrolls to every position in turn; the talk text that tvTalkLikeIsStored finds on the TV
        // talk page must never be shown in this room's chat.
        for (int i = 0; i < chatList.getAdapter().getItemCount(); i++) {
            chatList.scrollToPosition(i);
            assertFalse(LiveScreens.shown(chat.getView()).stream().anyMatch(t -> t.contains("现场人好多")));
        }

        Fragment reco = LiveTopicTest.page(ui, titles.indexOf("直播推荐"));
        assertTrue(reco instanceof LiveRecommendFrag);
        LiveScreens.waitForText("the ended lives", reco::getView, "老街改造发布会回放");
        // The recommendation tab lists ended lives only, so the title shown among the coming lives
        // must be absent.
        assertFalse(LiveScreens.shown(reco.getView()).contains("周末音乐会"));
    }

    @Test
    public void tappingAChatMessageSendsAReplyToIt() {
        TestBackend.login("13800000002");
        LiveIndexUI ui = LiveIndexTest.open("3001");
        Fragment chat = LiveTopicTest.page(ui, LiveIndexTest.tabTitles(ui).indexOf("聊天"));
        LiveScreens.waitForRow("the chat message", chat::getView, "主持人声音很清楚");
        // The row's text shows the sender and the message separated by two spaces.
        View message = LiveScreens.findByText(chat.getView(), "小明  主持人声音很清楚");
        // Climbs from the matched text view to the first ancestor that contains the msg_content
        // view.
        while (message.findViewById(R.id.msg_content) == null) {
            message = (View) message.getParent();
        }
        // Clicking the message content opens the comment input dialog, tagged with the dialog
        // class's simple name.
        message.findViewById(R.id.msg_content).performClick();
        LiveScreens.settle(100);
        Fragment f = ui.getSupportFragmentManager().findFragmentByTag(LiveCommentInputDialog1.class.getSimpleName());
        android.widget.EditText edit = f.requireView().findViewById(R.id.content_edit);
        // The hint must name the replied-to sender.
        assertEquals("回复小明", String.valueOf(edit.getHint()));
        edit.setText("同意，很清楚");
        f.requireView().findViewById(R.id.action_send).performClick();
        // The reply must be stored as a comment row with that content and srcid 7505, the id the
        // test expects for the tapped message.
        TestBackend.waitFor("the reply to be stored", () -> !TestBackend.get().rows("comments",
                r -> "同意，很清楚".equals(r.get("content").getAsString()) && "7505".equals(r.get("srcid").getAsString())).isEmpty());
    }

    @Test
    public void liveListsAccountOpensTheAccountPage() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        AllListUI.startActivity(launcher, AllListUI.FRAG_LIVE);
        Activity all = Robolectric.buildActivity(AllListUI.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        LiveScreens.settle(200);
        androidx.recyclerview.widget.RecyclerView list = all.findViewById(R.id.recycler_view);
        LiveScreens.waitForText("the live account", () -> all.getWindow().getDecorView(), "城市直播");

        // Keeps the last laid-out child whose holder is a LiveNavHolder; if none is laid out, nav
        // stays null.
        View nav = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildViewHolder(list.getChildAt(i)) instanceof LiveNavHolder) {
                nav = list.getChildAt(i);
            }
        }
        // clickItem climbs from the text to the view that holds the click listener, so the tap
        // reaches the row's handler.
        clickItem(LiveScreens.findByText(nav, "城市直播"));
        Intent intent = shadowOf(all).getNextStartedActivity();
        assertEquals(LiveAccountUI.class.getName(), intent.getComponent().getClassName());
        LiveAccountUI account = Robolectric.buildActivity(LiveAccountUI.class, intent).setup().get();
        // The action bar title is set only after the account has loaded, so each poll settles the
        // looper first.
        TestBackend.waitFor("the account's name", () -> {
            LiveScreens.settle(100);
            return "城市直播".contentEquals(account.getSupportActionBar().getTitle());
        });
        LiveScreens.waitForText("the account's lives", () -> account.findViewById(R.id.recycler_view), "老街改造发布会回放");

    }

    @Test
    public void tvActivitiesShowTheLivesExtensions() {
        // Reuses the arguments built by TVActFrag's own factory, so the hosted fragment gets the
        // same bundle the app would give it.
        Activity host = host(TVActFrag.class, TVActFrag.newInstance("3001").getArguments());
        LiveScreens.waitForText("the TV activities", () -> host.getWindow().getDecorView(), "城市新地铁线路今日开通");
    }

    @Test
    public void oldTvIndexShowsTheDiscussionAndItsNewsTalk() {
        Bundle data = new Bundle();
        data.putString("liveId", "3001");
        Activity host = host(TVIndexFragNew.class, data);
        // The new_web view wraps a platform WebView, and loads must be read from that inner view's
        // shadow.
        WebView web = webViewIn(host.findViewById(R.id.new_web));
        // Polls until loadDataWithBaseURL has been called with HTML containing the news talk
        // title.
        TestBackend.waitFor("the news talk", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("共享单车乱停放"));
        // The winning layout is visible while the discussion is shown.
        assertEquals(View.VISIBLE, host.findViewById(R.id.winning_layout).getVisibility());
        LiveScreens.waitForRow("the discussion's hot comments", () -> host.getWindow().getDecorView(), "应该划定停车区域");
        host.findViewById(R.id.winning_layout).performClick();
        // Clicking it must start an activity whose "data" bundle carries id 2004.
        assertEquals("2004", shadowOf(host).getNextStartedActivity().getBundleExtra("data").getString("id"));
    }

    @Test
    public void tvHistoryListsPastTopicsAndPickingOneClosesIt() {
        TabMainUI tabs = TVChannelTest.startMainTabs();
        TVHomeFragment tv = TVChannelTest.openTvTab(tabs);
        // Page 0 of the TV tab is the topic page that holds the history button and its list
        // container.
        View topic = TVChannelTest.page(tv, 0).getView();
        View history = topic.findViewById(R.id.history_list_container);
        // The history button must show the history container.
        topic.findViewById(R.id.topic_history).performClick();
        assertEquals(View.VISIBLE, history.getVisibility());
        LiveScreens.waitForText("the past topics", () -> history, "你会乘坐新地铁吗？");

        clickItem(LiveScreens.findByText(history, "你会乘坐新地铁吗？"));
        // Picking a past topic must hide the history container again after posted work runs.
        TestBackend.waitFor("the history to close", () -> {
            LiveScreens.settle(100);
            return history.getVisibility() == View.GONE;
        });
    }

    @Test
    public void tvTalkLikeIsStored() {
        TestBackend.login("13800000002");
        TabMainUI tabs = TVChannelTest.startMainTabs();
        TVHomeFragment tv = TVChannelTest.openTvTab(tabs);
        // Page 1 of the TV tab holds the talk list.
        View talk = TVChannelTest.page(tv, 1).getView();
        LiveScreens.waitForRow("the TV talk", () -> talk, "现场人好多");
        int before = praise("7503");
        View row = LiveScreens.findByText(talk, "现场人好多");
        // Climbs from the talk text to the first ancestor that contains the like button of the
        // same row.
        while (row.findViewById(R.id.like_btn) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.like_btn).performClick();
        // The praise count must rise by exactly one, so 3 becomes 4.
        TestBackend.waitFor("the like to be stored", () -> praise("7503") == before + 1);
    }

    /** The platform web view inside the X5 web view (the SDK falls back to the system one here). */
    static WebView webViewIn(View v) {
        // Depth-first in child order: returns the view itself if it is a WebView, otherwise the
        // first WebView among its descendants, or null.
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webViewIn(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Reads the praise count of the comments row with this id; get(0) throws if no row matches.
     */
    static int praise(String commentId) {
        return TestBackend.get().rows("comments", r -> commentId.equals(r.get("id").getAsString())).get(0).get("praise").getAsInt();
    }
}
