/*
 * Opens live rooms with a srcId extra and exercises their tabs, like button, comment dialog,
 * failure on an unknown room, the route from the home list, and the player's full-screen switch on
 * rotation. The static helpers open, tabTitles and praise are shared with the other live tests.
 * tabTitles also serves as a wait for the room to load before buttons are tapped. Comments need a
 * logged-in user: logged out, the comment button leads to a log-in screen instead of the dialog.
 */
package com.dalvetor.project.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.activity.live.LiveCommentInputDialog1;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.ui.account.LoginMsgUI;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.widget.player.view.LiveIngFullScreenChatFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Watching a live room (tabs, like) and commenting in it, plus the room's error path. */
@RunWith(RobolectricTestRunner.class)
public class LiveIndexTest {

    /**
     * Touching the backend once before any test makes it ready before any screen asks it for data.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /**
     * Reads the praise count of the first "lives" row with this id; get(0) throws if there is
     * none.
     */
    static int praise(String id) {
        return TestBackend.get().rows("lives", r -> id.equals(r.get("id").getAsString())).get(0).get("praise").getAsInt();
    }

    static LiveIndexUI open(String liveId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveIndexUI.class).putExtra("srcId", liveId);
        return Robolectric.buildActivity(LiveIndexUI.class, intent).setup().get();
    }

    /**
     * Waits until the room's pager has at least three pages, then reads each page title in order;
     * a null title becomes "null".
     */
    static List<String> tabTitles(LiveIndexUI ui) {
        ViewPager pager = ui.findViewById(R.id.msg_container);
        TestBackend.waitFor("the room's tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 3);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        return titles;
    }

    @Test
    public void liveRoomShowsItsTabsAndTitleAndStoresALike() {
        LiveIndexUI ui = open("3001");
        List<String> titles = tabTitles(ui);
        assertTrue(titles.toString(), titles.contains("话题") && titles.contains("聊天") && titles.contains("推荐"));
        assertEquals("地铁开通仪式直播", ((TextView) ui.findViewById(R.id.app_video_title)).getText().toString());
        // The count is read before the tap so the check is relative to whatever earlier tests
        // stored.
        int before = praise("3001");
        ui.findViewById(R.id.love_btn).performClick();
        TestBackend.waitFor("the like to be stored", () -> praise("3001") == before + 1);
        TextView count = ui.findViewById(R.id.loveCount_textView14);
        assertEquals(View.VISIBLE, count.getVisibility());
    }

    @Test
    public void commentInLiveRoomIsStoredAndTooShortTextIsRefused() {
        MasterManager.getInteractor().cleanMaster();
        // Logged out, the comment button starts LoginMsgUI instead of opening the dialog.
        LiveIndexUI out = open("3001");
        tabTitles(out);
        out.findViewById(R.id.comment_btn).performClick();
        assertEquals(LoginMsgUI.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        TestBackend.login("13800000001");
        // A second room is opened after logging in, so this room starts with the user already
        // logged in.
        LiveIndexUI ui = open("3001");
        tabTitles(ui);
        ui.findViewById(R.id.comment_btn).performClick();
        // Running the main looper lets the dialog's fragment be added before it is looked up by
        // tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = ui.getSupportFragmentManager().findFragmentByTag(LiveCommentInputDialog1.class.getSimpleName());
        assertNotNull(f);
        View dialog = f.requireView();
        EditText edit = dialog.findViewById(R.id.content_edit);
        // Text that is only one character between spaces is refused with the empty-comment tip.
        edit.setText(" 好 ");
        dialog.findViewById(R.id.action_send).performClick();
        assertEquals(ui.getString(R.string.comment_content_no_empty_tip), ShadowToast.getTextOfLatestToast());

        edit.setText("直播画面很清楚");
        // The room is settled for 1000 ms before the send, as it is before each send in the
        // home-list test.
        LiveScreens.settle(1000);
        dialog.findViewById(R.id.action_send).performClick();
        // The comment must be stored with the room's id 3001 as its infoId.
        TestBackend.waitFor("the comment to be stored", () -> !TestBackend.get().rows("comments",
                r -> "直播画面很清楚".equals(r.get("content").getAsString()) && "3001".equals(r.get("infoId").getAsString())).isEmpty());
        TestBackend.waitFor("the dialog to close", () -> !f.isAdded());
    }

    @Test
    public void unknownLiveRoomShowsTheServerMessageAndCloses() {
        // An id the backend doesn't know makes the room show a message and finish.
        LiveIndexUI ui = open("no-such-live");
        TestBackend.waitFor("the room to close", ui::isFinishing);
        assertFalse(String.valueOf(ShadowToast.getTextOfLatestToast()).isEmpty());
    }

    @Test
    public void commentInARoomOpenedFromTheHomeListIsSent() {
        // Starts like a fresh launch, logged out, from the app's own launch intent.
        MasterManager.getInteractor().cleanMaster();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        android.app.Activity splash = Robolectric.buildActivity(com.dalvetor.project.index.launch.SplashUI.class, launch).setup().get();
        // peekNextStartedActivity leaves the intent in place, so it can still be taken below to
        // build the tab screen.
        TestBackend.waitFor("the splash to go on", () -> {
            LiveScreens.settle(100);
            return shadowOf(splash).peekNextStartedActivity() != null;
        });
        com.dalvetor.project.index.home.TabMainUI tabs = Robolectric.buildActivity(com.dalvetor.project.index.home.TabMainUI.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        TestBackend.waitFor("the home tab", () -> tabs.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.dalvetor.project.index.home.HomeFragment));
        Fragment home = tabs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.dalvetor.project.index.home.HomeFragment).findFirst().get();
        ViewPager pager = home.requireView().findViewById(R.id.frag_container);
        // Five channel pages are expected; page 1 is the one holding the live room's row.
        TestBackend.waitFor("channel pages", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        pager.setCurrentItem(1);
        LiveScreens.settle(100);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages.
        View page = home.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1").requireView();
        androidx.recyclerview.widget.RecyclerView list = page.findViewById(R.id.recycler_view);
        TestBackend.waitFor("the live row", () -> {
            LiveScreens.settle(50);
            // The page is laid out again on each poll so the list can show the row once its data
            // arrives.
            LiveScreens.layout(page);
            return LiveScreens.findByText(list, "地铁开通仪式直播") != null;
        });
        View row = LiveScreens.findByText(list, "地铁开通仪式直播");
        // The text found is inside the row; climbing to the list's direct child reaches the view
        // that takes the tap.
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(tabs).getNextStartedActivity();
        LiveIndexUI ui = Robolectric.buildActivity(LiveIndexUI.class, next).setup().get();
        tabTitles(ui);
        // Logging in only after the room is open checks that the room picks up the new login
        // before commenting.
        TestBackend.login("13800000001");
        for (String text : new String[] {"从首页进来评论", "第二条评论内容"}) {
            ui.findViewById(R.id.comment_btn).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Each send closes the dialog, so the dialog is looked up again on each pass.
            Fragment f = ui.getSupportFragmentManager().findFragmentByTag(LiveCommentInputDialog1.class.getSimpleName());
            View dialog = f.requireView();
            ((EditText) dialog.findViewById(R.id.content_edit)).setText(text);
            LiveScreens.settle(1000);
            dialog.findViewById(R.id.action_send).performClick();
            TestBackend.waitFor("the comment to be stored", () -> !TestBackend.get().rows("comments",
                    r -> text.equals(r.get("content").getAsString())).isEmpty());
            TestBackend.waitFor("the dialog to close", () -> !f.isAdded());
        }
        // Both comments must then show as rows on the chat tab.
        Fragment chat = LiveTopicTest.page(ui, tabTitles(ui).indexOf("聊天"));
        LiveScreens.waitForRow("the first comment in chat", chat::getView, "从首页进来评论");
        LiveScreens.waitForRow("the second comment in chat", chat::getView, "第二条评论内容");
    }

    @Test
    public void playerOnTopGoesFullScreenWhenTheRoomRotates() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveIndexUI.class).putExtra("srcId", "3001");
        // The controller is kept so configuration changes can be delivered to the room later.
        ActivityController<LiveIndexUI> room = Robolectric.buildActivity(LiveIndexUI.class, intent).setup();
        LiveIndexUI ui = room.get();
        TestBackend.waitFor("the live console", () -> {
            LiveScreens.settle(100);
            return LiveLeftoversTest.console(ui.getWindow().getDecorView()) != null;
        });
        // nothing is cast: the cast panel's buttons are hidden
        assertFalse(ui.findViewById(R.id.lebo_change_lay).isShown());
        assertFalse(ui.findViewById(R.id.lebo_close_lay).isShown());
        // the player is on top with a video's height, its full-screen button inside it
        ViewGroup player = ui.findViewById(R.id.player_view);
        View full = ui.findViewById(R.id.view_jky_player_fullscreen);
        Rect button = new Rect();
        full.getDrawingRect(button);
        // The button's drawing rect is moved into the player's coordinates, so it can be compared
        // with the player's height.
        player.offsetDescendantRectToMyCoords(full, button);
        assertEquals(0, player.getTop());
        // Taller than half its width means the player has a video's height, not the height of a
        // thin bar.
        assertTrue(player.getHeight() > player.getWidth() / 2);
        assertTrue(button.toString(), full.isShown() && !button.isEmpty() && button.bottom <= player.getHeight());
        full.performClick();
        // the rotation arrives through the activity, the console attached
        Configuration land = new Configuration(ui.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The rotation is delivered as a configuration change to the activity; the full-screen
        // state is then awaited.
        room.configurationChange(land);
        TestBackend.waitFor("the full-screen chat", () -> {
            LiveScreens.settle(100);
            // In full screen the full-screen chat fragment is present, the player has moved into
            // the content view and the full-screen chat is shown.
            return ui.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveIngFullScreenChatFragment)
                    && player.getParent() == ui.findViewById(android.R.id.content) && ui.findViewById(R.id.fullscreen_chat_view).isShown();
        });
        // the button again turns the room back: the player leaves full screen and the chat returns to the room
        full.performClick();
        Configuration port = new Configuration(ui.getResources().getConfiguration());
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        room.configurationChange(port);
        LiveScreens.settle(500);
        // Back in portrait the player leaves the content view and is again wider than it is high.
        assertTrue(player.getParent() != ui.findViewById(android.R.id.content));
        assertTrue(player.getHeight() < player.getWidth());
    }
}
