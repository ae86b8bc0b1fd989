/*
 * Runs four Robolectric scenarios against the shared TestBackend: a lottery push in a live room,
 * the goods tab on the TV channel, the vote result dialog on a bare activity, and the switch to
 * full-screen chat. Screens are opened through helpers from LiveIndexTest, TVChannelTest and
 * LiveScreens. Posted main-looper work is run with settle, and TestBackend.waitFor polls until
 * asynchronous loads appear. The room id 3001 and every text asserted here must exist in the
 * backend's data for the waits to end.
 */
package com.dalvetor.project.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.push.PushMsgHandler;
import com.dalvetor.project.news.tv.TVHomeFragment;
import com.dalvetor.project.ui.live.InteractionVoteSuccessDialog;
import com.dalvetor.project.ui.live.LiveGoodsFrag;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.widget.player.LiveControlConsole;
import com.dalvetor.project.widget.player.view.LiveIngFullScreenChatFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The lottery dialog after a type-8 push, the goods tab of the TV channel and the vote result dialog. */
@RunWith(RobolectricTestRunner.class)
public class LiveLeftoversTest {

    @BeforeClass
    public static void backend() {
        // Getting the backend before any test makes it available to every screen the tests below
        // open.
        TestBackend.get();
    }

    @Test
    public void lotteryPushShowsTheDialogWhoseButtonOpensThePrizesTab() {
        LiveIndexUI ui = LiveIndexTest.open("3001");
        // The push can only switch to the prizes tab once the pager has it, so the test first
        // waits for the tab titles to include it.
        TestBackend.waitFor("the prizes tab", () -> LiveIndexTest.tabTitles(ui).contains("奖品"));
        PushMsgHandler push = new PushMsgHandler();
        // This push names a different room id, and the assertion below expects no LotteryDialog,
        // so the handler must ignore type-8 pushes whose liveStudioId is not the open room.
        push.dealPushInfo(ui, "{\"type\":8,\"customData\":{\"liveStudioId\":\"other\",\"title\":\"奖品\"}}");
        // Runs posted main-looper work, so a dialog fragment commit, if one were made, would be
        // visible to findFragmentByTag.
        LiveScreens.settle(100);
        assertEquals(null, ui.getSupportFragmentManager().findFragmentByTag("LotteryDialog"));

        // The same type-8 push with the open room's id 3001; this one must add the fragment tagged
        // LotteryDialog.
        push.dealPushInfo(ui, "{\"type\":8,\"customData\":{\"liveStudioId\":\"3001\",\"title\":\"奖品\"}}");
        LiveScreens.settle(100);
        DialogFragment f = (DialogFragment) ui.getSupportFragmentManager().findFragmentByTag("LotteryDialog");
        assertNotNull(f);
        Dialog dialog = f.getDialog();
        assertTrue(dialog.isShowing());
        // android.R.id.button1 is the positive button of a platform-style dialog; one click must
        // both dismiss the dialog and move the pager.
        dialog.findViewById(android.R.id.button1).performClick();
        LiveScreens.settle(100);
        assertFalse(dialog.isShowing());
        ViewPager pager = ui.findViewById(R.id.msg_container);
        // The pager's current item must equal the prizes title's index in the tab list; for
        // example, with titles [chat, prizes, …] it must be 1.
        assertEquals(LiveIndexTest.tabTitles(ui).indexOf("奖品"), pager.getCurrentItem());
    }

    @Test
    public void tvGoodsTabListsTheGoodsAndATapFollowsItsLink() {
        TabMainUI tabs = TVChannelTest.startMainTabs();
        TVHomeFragment tv = TVChannelTest.openTvTab(tabs);
        ViewPager pager = tv.requireView().findViewById(R.id.msg_container);
        // The pager's adapter and pages arrive asynchronously. Each poll settles the looper,
        // returns false while the adapter is still null, and otherwise scans every page title for
        // the goods title.
        TestBackend.waitFor("the goods tab", () -> {
            LiveScreens.settle(100);
            if (pager.getAdapter() == null) return false;
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                if ("商品".contentEquals(pager.getAdapter().getPageTitle(i))) return true;
            }
            return false;
        });
        int index = 0;
        while (!"商品".contentEquals(pager.getAdapter().getPageTitle(index))) index++;
        Fragment goods = TVChannelTest.page(tv, index);
        assertTrue(goods instanceof LiveGoodsFrag);
        LiveScreens.waitForText("the goods", goods::getView, "纪念卡");
        View item = LiveScreens.findByText(goods.getView(), "纪念卡");
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        LiveScreens.settle(100);
        // The tap must start some activity from the tab host; only that an intent was started is
        // checked, not its target.
        assertNotNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void voteResultDialogShowsItsTextsAndForwardsClicksWithoutClosing() {
        // A bare platform Activity serves as the dialog's context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InteractionVoteSuccessDialog dialog = new InteractionVoteSuccessDialog(activity, "投票成功", "感谢参与");
        dialog.show();
        List<String> texts = LiveScreens.texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("投票成功") && texts.contains("感谢参与"));
        // Before any listener is set, clicking ok must leave the dialog open, so the button does
        // not dismiss it by itself.
        dialog.findViewById(R.id.ok).performClick();
        assertTrue(dialog.isShowing());
        // A two-element array gives the lambdas mutable counters: index 0 counts ok clicks and
        // index 1 counts cancel clicks.
        int[] clicks = new int[2];
        dialog.setOnOkClickListener(v -> clicks[0]++);
        dialog.setOnCancelClickListener(v -> clicks[1]++);
        dialog.findViewById(R.id.ok).performClick();
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(1, clicks[0]);
        assertEquals(1, clicks[1]);
        // Each listener ran exactly once, and neither click closed the dialog.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void fullScreenShowsTheRoomChatOverThePlayer() {
        LiveIndexUI ui = LiveIndexTest.open("3001");
        // The console exists only after the room has loaded, so each poll settles the looper and
        // searches the decor view again.
        TestBackend.waitFor("the live console", () -> {
            LiveScreens.settle(100);
            return console(ui.getWindow().getDecorView()) != null;
        });
        LiveControlConsole console = console(ui.getWindow().getDecorView());
        // The full-screen button must request sensor landscape from the activity.
        console.findViewById(R.id.view_jky_player_fullscreen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ui.getRequestedOrientation());
        // The rotation arrives: the console gets the landscape configuration.
        android.content.res.Configuration land = new android.content.res.Configuration(ui.getResources().getConfiguration());
        // A copy of the current configuration with only the orientation changed.
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        // Only the console receives the landscape configuration; the activity's own configuration
        // is left as it was.
        console.dispatchConfigurationChanged(land);
        // The full-screen chat fragment is added asynchronously after the console sees landscape.
        TestBackend.waitFor("the full-screen chat", () -> {
            LiveScreens.settle(100);
            return ui.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LiveIngFullScreenChatFragment);
        });
        Fragment chat = ui.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LiveIngFullScreenChatFragment).findFirst().get();
        RecyclerView rcv = chat.getView().findViewById(R.id.chat_recyclerView3);
        TestBackend.waitFor("the chat messages", () -> {
            LiveScreens.settle(100);
            return rcv.getAdapter().getItemCount() > 0;
        });
        // The row as the list binds it.
        RecyclerView.Adapter adapter = rcv.getAdapter();
        // createViewHolder followed by bindViewHolder yields row 0's view even when the list has
        // no laid-out children.
        RecyclerView.ViewHolder row = adapter.createViewHolder(rcv, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        List<String> texts = LiveScreens.texts(row.itemView);
        // The bound row must contain a text ending in a full-width colon plus the message, so the
        // sender prefix before it is not checked.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.endsWith("：主持人声音很清楚")));
    }

    /**
     * Depth-first search in child order that returns the first LiveControlConsole found; a leaf
     * that is not a ViewGroup yields null.
     */
    static LiveControlConsole console(View v) {
        if (v instanceof LiveControlConsole) return (LiveControlConsole) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                LiveControlConsole c = console(((android.view.ViewGroup) v).getChildAt(i));
                if (c != null) return c;
            }
        }
        return null;
    }
}
