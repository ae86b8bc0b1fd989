/*
 * Robolectric tests that drive the live index screen against TestBackend. Most tests log a user in
 * or clear the session, open a live index by id, and use page() to get a pager fragment once its
 * view exists. They then wait for loaded text, click rows, boxes or buttons, and check a mark
 * stored by the backend, the next started activity, the clipboard or a bound view's colour. One
 * test skips the screen and binds two PK rows to a TVTopicAdapter directly. The BeforeClass hook
 * calls TestBackend.get() once, before any test in the class runs.
 */
package com.dalvetor.project.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalvetor.project.model.entity.InteractionInfo;
import com.dalvetor.project.model.entity.InteractionOptionInfo;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.news.tv.TVTopicAdapter;
import com.dalvetor.project.news.tv.holder.TVTopicVO;
import com.dalvetor.project.ui.account.LoginMsgUI;
import com.dalvetor.project.ui.live.InteractionDetailUI;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.widget.chat.adapter.CommonFragmentPagerAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The live topic feed (interactions and comments, voting, opening an interaction) and the reminder subscription. */
@RunWith(RobolectricTestRunner.class)
public class LiveTopicTest {

    /**
     * Runs once for the class, so every test below finds TestBackend already set up by this get()
     * call.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /**
     * Returns the fragment behind a page of the live index pager, and only after that fragment has
     * a view, so callers can call getView() on the result without a null check.
     */
    static Fragment page(LiveIndexUI ui, int index) {
        LiveIndexTest.tabTitles(ui);
        ViewPager pager = ui.findViewById(R.id.msg_container);
        // Only indexes above 1 move the pager, so index 0 or 1 is read from the pager as it
        // stands; for example page(ui, 0) never calls setCurrentItem, while page(ui, 2) does.
        if (index > 1) {
            pager.setCurrentItem(index);
        }
        // Lets the main looper run for 100 ms so the pager can attach its fragments before the
        // adapter is read.
        LiveScreens.settle(100);
        Fragment f = ((CommonFragmentPagerAdapter) pager.getAdapter()).getItem(index);
        // Polls until the fragment has created its view; the label "page N" names the page in the
        // failure message if it never does.
        TestBackend.waitFor("page " + index, () -> f.getView() != null);
        return f;
    }

    @Test
    public void topicFeedShowsInteractionAndCommentsAndAVoteIsStored() {
        // Logs in as 13800000002, the phone that AccountTest shows maps to user id 1002, which is
        // the user the vote mark below is checked for.
        TestBackend.login("13800000002");
        LiveIndexUI ui = LiveIndexTest.open("3001");
        View root = page(ui, 0).getView();
        // Both the interaction title and a comment must be on screen before any row is touched;
        // the assertion after this checks that a third comment text is not shown.
        TestBackend.waitFor("the feed", () -> LiveScreens.shown(root).contains("你会乘坐新地铁吗？")
                && LiveScreens.shown(root).contains("现场人好多"));
        assertFalse(LiveScreens.shown(root).stream().anyMatch(t -> t.contains("主持人声音很清楚")));
        RecyclerView list = root.findViewById(R.id.listView);
        // Lays the root out first so the RecyclerView has child rows to scan.
        LiveScreens.layout(root);
        View pros = null;
        // Stops at the first row that holds a pros view; if no row has one, the assertion below
        // fails.
        for (int i = 0; i < list.getChildCount() && pros == null; i++) {
            pros = list.getChildAt(i).findViewById(R.id.pros);
        }
        assertNotNull(pros);
        pros.performClick();
        // The backend records the vote as a "vote" mark for user 1002 and item 3501, and the test
        // polls until that mark appears.
        TestBackend.waitFor("the vote to be stored", () -> TestBackend.get().marked("vote", "1002", "3501"));

        // Lays out again on every poll, so rows bound after the vote are in the view tree when the
        // title is searched for.
        TestBackend.waitFor("the feed after the vote", () -> {
            LiveScreens.layout(root);
            return LiveScreens.findByText(root, "你会乘坐新地铁吗？") != null;
        });
        View title = LiveScreens.findByText(root, "你会乘坐新地铁吗？");
        // Climbs from the title text to the row that is a direct child of the list, since that
        // row's click is the one that opens the interaction.
        while (title.getParent() != list) {
            title = (View) title.getParent();
        }
        title.performClick();
        assertEquals(InteractionDetailUI.class.getName(), shadowOf(ui).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copyInTheFeedCopiesTheItemPressedLast() {
        TestBackend.login("13800000002");
        LiveIndexUI ui = LiveIndexTest.open("3001");
        View root = page(ui, 0).getView();
        ClipboardManager clipboard = (ClipboardManager) ui.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the two rows in this order, so the second copy overwrites the first and the
        // clipboard must end up holding the comment text.
        for (String row : new String[] {"你会乘坐新地铁吗？", "现场人好多"}) {
            TestBackend.waitFor(row, () -> {
                LiveScreens.layout(root);
                return LiveScreens.findByText(root, row) != null;
            });
            View item = LiveScreens.findByText(root, row);
            // Walks up to the list's direct child, because the long click that opens the copy
            // dialog belongs to the row.
            while (item.getParent() != root.findViewById(R.id.listView)) {
                item = (View) item.getParent();
            }
            item.performLongClick();
            // Clicks the copy entry in the dialog opened by the long click, found by its label in
            // the dialog's decor view.
            LiveScreens.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制文字").performClick();
            // Drains the main looper so the copy has finished before the next row is pressed.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("现场人好多", String.valueOf(clipboard.getPrimaryClip().getItemAt(0).getText()));
    }

    @Test
    public void anActivePkBoundAfterAnEndedOneIsNotGrey() {
        // Binds a row with begin 3 and then a row with begin 1 to the same holder, so the asserts
        // fail if state from the first bind is left on the shared views.
        List<TVTopicVO> rows = new ArrayList<>();
        for (int begin : new int[] {3, 1}) {
            InteractionInfo pk = new InteractionInfo().setBegin(begin);
            pk.setCreateTime(new Date());
            // Each PK gets two empty options, one for each side of the row.
            pk.setInteractionOptionInfoList(new ArrayList<>(Arrays.asList(new InteractionOptionInfo(), new InteractionOptionInfo())));
            TVTopicVO row = new TVTopicVO(false, null);
            row.setViewType(TVTopicVO.Type.INTERACTION_PK);
            row.setInteractionInfo(pk);
            rows.add(row);
        }
        TVTopicAdapter adapter = new TVTopicAdapter(R.layout.item_tv_topic_date, rows);
        // createViewHolder needs a parent view; a FrameLayout in a set-up activity provides the
        // context it inflates with.
        BaseViewHolder holder = adapter.createViewHolder(new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get()), TVTopicVO.Type.INTERACTION_PK);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        // After the second bind the content text must be 0xFF333333 and the pros background a
        // StateListDrawable.
        assertEquals(0xFF333333, ((TextView) holder.getView(R.id.pro_content)).getCurrentTextColor());
        assertTrue(holder.getView(R.id.pros).getBackground() instanceof StateListDrawable);
    }

    @Test
    public void reminderOfAComingLiveSubscribesAndCancelsAndAsksForLogIn() {
        // Starts logged out, so the first click on the reminder box must leave it unchecked and
        // open LoginMsgUI instead of subscribing.
        MasterManager.getInteractor().cleanMaster();
        LiveIndexUI out = LiveIndexTest.open("3002");
        View outRoot = page(out, 0).getView();
        TestBackend.waitFor("the reminder box", () -> LiveScreens.shown(outRoot) != null && outRoot.findViewById(R.id.live_play_remind) != null);
        CheckBox outBox = outRoot.findViewById(R.id.live_play_remind);
        outBox.performClick();
        assertFalse(outBox.isChecked());
        assertEquals(LoginMsgUI.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        // Logs in as 13800000001 (user 1001); the same live 3002 is then opened again in a new
        // screen.
        TestBackend.login("13800000001");
        LiveIndexUI ui = LiveIndexTest.open("3002");
        View root = page(ui, 0).getView();
        TestBackend.waitFor("the reminder box", () -> LiveScreens.shown(root) != null && root.findViewById(R.id.live_play_remind) != null);
        CheckBox box = root.findViewById(R.id.live_play_remind);
        assertTrue(LiveScreens.shown(root).toString(), box.isShown() || box.getVisibility() == View.VISIBLE);
        box.performClick();
        // The first click stores a "liveSub" mark for user 1001 and live 3002; the second click
        // must remove it, which the last wait checks.
        TestBackend.waitFor("the subscription", () -> TestBackend.get().marked("liveSub", "1001", "3002"));
        assertEquals(ui.getString(R.string.live_remind_close), box.getText().toString());
        box.performClick();
        TestBackend.waitFor("the cancellation", () -> !TestBackend.get().marked("liveSub", "1001", "3002"));
    }
}
