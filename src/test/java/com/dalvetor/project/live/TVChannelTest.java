/*
 * Tests of the TV tab on the main screen. mainTabs() starts SplashUI with the launcher intent,
 * waits until it starts something or finishes, and builds TabMainUI from the intent it started.
 * openTvTab() waits for five entries in the tab bar, clicks the second one and expects a
 * TVHomeFragment tagged "t3"; page() then switches the TV pager and waits for that page's view.
 * The tests check the topic and talk pages, a like stored for live 3001, the share panel, the time
 * format of a new comment, the QR scan screen, and the cast panel's show and hide cycle.
 */
package com.dalvetor.project.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.activity.live.LiveCommentInputDialog1;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.index.launch.SplashUI;
import com.dalvetor.project.news.tv.ScanFragment;
import com.dalvetor.project.news.tv.TVHomeFragment;
import com.dalvetor.project.ui.live.LeBoActivity;
import com.dalvetor.project.ui.share.SharePanelFrag;
import com.dalvetor.project.ui.WebViewActivity;
import com.dalvetor.project.widget.qrcode.QrCodeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The TV channel tab: its topic and talk, a like, share, and the scan screen. */
@RunWith(RobolectricTestRunner.class)
public class TVChannelTest {

    /**
     * Calls TestBackend.get() once before any test in the class runs.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** The main tabs as the launcher opens them: the splash first (it loads the config), then TabMainUI. */
    static TabMainUI startMainTabs() {
        return mainTabs().get();
    }

    /**
     * Returns the controller rather than the activity, so a test can pause and resume TabMainUI
     * around an activity result.
     */
    static ActivityController<TabMainUI> mainTabs() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // The launcher intent of the app's own package, so the splash starts exactly as a launcher
        // tap would start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashUI.class, launch).setup().get();
        // Each poll lets 500 ms pass on the main looper; the wait ends once the splash has started
        // another activity or is finishing.
        TestBackend.waitFor("the splash to go on", () -> {
            LiveScreens.settle(500);
            return shadowOf(splash).peekNextStartedActivity() != null || splash.isFinishing();
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        // If the splash finished without starting anything, TabMainUI is built from a plain intent
        // for its class instead.
        return Robolectric.buildActivity(TabMainUI.class, next == null ? new Intent(app, TabMainUI.class) : next).setup();
    }

    static TVHomeFragment openTvTab(TabMainUI tabs) {
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        // The tab bar holds five children once the config's tabs are in place; clicking before
        // that would hit the wrong entry or none.
        TestBackend.waitFor("the config's tabs", () -> bar.getChildCount() == 5);
        bar.getChildAt(1).findViewById(R.id.eventView).performClick();
        LiveScreens.settle(100);
        // The TV fragment is looked up by tag "t3", though it is the second entry in the bar; the
        // assert prints the fragment found if it is not a TVHomeFragment.
        Fragment f = tabs.getSupportFragmentManager().findFragmentByTag("t3");
        assertTrue(String.valueOf(f), f instanceof TVHomeFragment);
        return (TVHomeFragment) f;
    }

    /**
     * Unlike the live index helper, this always calls setCurrentItem, after waiting for the
     * adapter to report at least three pages.
     */
    static Fragment page(TVHomeFragment tv, int index) {
        ViewPager pager = tv.requireView().findViewById(R.id.msg_container);
        TestBackend.waitFor("the TV tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 3);
        pager.setCurrentItem(index);
        LiveScreens.settle(100);
        // getItem on this FragmentStatePagerAdapter returns the fragment whose view is awaited
        // next.
        Fragment f = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(index);
        TestBackend.waitFor("page " + index, () -> f.getView() != null);
        return f;
    }

    @Test
    public void tvTabShowsTopicAndTalkAndStoresALike() {
        TabMainUI tabs = startMainTabs();
        TVHomeFragment tv = openTvTab(tabs);
        View topic = page(tv, 0).getView();
        LiveScreens.waitForText("the TV topic", () -> topic, "你会乘坐新地铁吗？");
        View talk = page(tv, 1).getView();
        LiveScreens.waitForRow("the TV talk", () -> talk, "现场人好多");

        // Reads the like count for 3001 before the click, so the check needs exactly one more,
        // e.g. 7 before means the wait ends at 8.
        int before = LiveIndexTest.praise("3001");
        tv.requireView().findViewById(R.id.love_btn).performClick();
        TestBackend.waitFor("the like to be stored", () -> LiveIndexTest.praise("3001") == before + 1);

    }

    @Test
    public void theShareButtonOnScreenOpensTheSharePanel() {
        TabMainUI tabs = startMainTabs();
        TVHomeFragment tv = openTvTab(tabs);
        LiveScreens.waitForText("the TV topic", () -> page(tv, 0).getView(), "你会乘坐新地铁吗？");
        // of the two player bars in the layout, only one shows a share button, and that one opens the panel
        View shown = null;
        // Counts the bars whose share button is shown; isShown is false if the button or any of
        // its ancestors is not visible.
        int count = 0;
        for (int bar : new int[]{R.id.live_info_view, R.id.live_info_view2}) {
            // share_btn is an id from the com.tvs.metoo R class, looked up inside each player bar
            // in turn.
            View share = tv.requireView().findViewById(bar).findViewById(com.tvs.metoo.R.id.share_btn);
            if (share.isShown()) {
                shown = share;
                count++;
            }
        }
        assertEquals(1, count);
        shown.performClick();
        LiveScreens.settle(100);
        // The share panel is added to TabMainUI's fragment manager under the simple class name of
        // SharePanelFrag.
        assertNotNull(tabs.getSupportFragmentManager().findFragmentByTag(SharePanelFrag.class.getSimpleName()));
    }

    @Test
    public void tvTalkShowsANewCommentWithAReadableTime() {
        // Logs in as 13800000001 so the comment can be sent from the speak button.
        TestBackend.login("13800000001");
        TabMainUI tabs = startMainTabs();
        TVHomeFragment tv = openTvTab(tabs);
        View talk = page(tv, 1).getView();
        LiveScreens.waitForRow("the TV talk", () -> talk, "现场人好多");
        tv.requireView().findViewById(R.id.speak_btn).performClick();
        LiveScreens.settle(100);
        // The input dialog is a child fragment of the TV fragment, tagged with its full class
        // name.
        Fragment f = tv.getChildFragmentManager().findFragmentByTag(LiveCommentInputDialog1.class.getName());
        ((android.widget.EditText) f.requireView().findViewById(R.id.content_edit)).setText("电视里也看到了");
        f.requireView().findViewById(R.id.action_send).performClick();
        LiveScreens.waitForText("the new comment", () -> talk, "电视里也看到了");
        View row = LiveScreens.findByText(talk, "电视里也看到了");
        // Climbs from the comment text until an ancestor contains a date_text view, which is the
        // row that holds the comment's time.
        while (row.findViewById(R.id.date_text) == null) {
            row = (View) row.getParent();
        }
        String time = ((android.widget.TextView) row.findViewById(R.id.date_text)).getText().toString();
        // The time must read as four digits, dash, two, dash, two, a space, then hours and
        // minutes, for example 2 digits, a colon and 2 digits; the assert message shows the text
        // found.
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void scanOpensTheQrScreenWhichSaysThereIsNoCameraAndHandlesADecodedResult() {
        TabMainUI tabs = startMainTabs();
        TVHomeFragment tv = openTvTab(tabs);
        tv.requireView().findViewById(R.id.scan_btn).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(QrCodeActivity.class.getName(), intent.getComponent().getClassName());
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
        // With no camera available the QR screen shows QrCodeActivity.NO_CAMERA_TIP in its window.
        assertTrue(LiveScreens.shown(qr.getWindow().getDecorView()).contains(QrCodeActivity.NO_CAMERA_TIP));

        ScanFragment scan = (ScanFragment) qr.getSupportFragmentManager().findFragmentByTag("scan");
        assertNotNull(scan);
        // An http address passed to handleDecode makes the scan fragment start WebViewActivity.
        scan.handleDecode(new Result("http://localhost/page.html", null, null, BarcodeFormat.QR_CODE));
        Intent web = shadowOf(qr).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        // Plain text that is not an address opens a dialog instead of a screen.
        scan.handleDecode(new Result("就是一段文字", null, null, BarcodeFormat.QR_CODE));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPickedTvShowsTheCastPanelAndLeavingItHidesThePanel() {
        ActivityController<TabMainUI> main = mainTabs();
        TVHomeFragment tv = openTvTab(main.get());
        page(tv, 1); // the talk page holds a view of its own named play_container
        // The cast panel starts hidden on the TV fragment's view.
        View panel = tv.requireView().findViewById(R.id.lebo_lay);
        assertFalse(panel.isShown());
        tv.requireView().findViewById(R.id.live_info_view2).findViewById(R.id.to_lebo).performClick();
        // The to_lebo button in the second player bar starts LeBoActivity for a result, so the
        // picker intent is taken from the started-for-result queue.
        Intent picker = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(LeBoActivity.class.getName(), picker.getComponent().getClassName());
        // LeBoActivity's result for a picked device, then the tab comes back
        main.pause();
        // Delivers result code 100 with a name extra between pause and resume, the same order in
        // which a real return from the picker reaches the activity.
        shadowOf(main.get()).receiveResult(picker, 100, new Intent().putExtra("name", "客厅电视"));
        main.resume();
        assertTrue(panel.isShown());
        // Clicking the panel's close area hides the panel again.
        panel.findViewById(R.id.lebo_close_lay_home).performClick();
        assertFalse(panel.isShown());
    }
}
