/*
 * Opens a club's page the way the app does, through ClubIndexFrag2.startAct, and follows the club
 * across log-in states. openClub checks that the start goes to TransContentActivity, builds it,
 * and waits first for the ClubIndexFrag2 fragment and then for the club's name and a news title.
 * The test checks that following while logged out leads to log-in, that following while logged in
 * is recorded on the backend and swaps the follow button for the fans area, and that the settings
 * screen unfollows and follows again.
 */
package com.dalvetor.project.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.club.view.ClubIndexFrag2;
import com.dalvetor.project.club.view.ClubSettingUI;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.ui.TransContentActivity;
import com.dalvetor.project.ui.account.LoginUI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A club's home (ClubIndexFrag2 in TransContentActivity): detail, news, follow, and its settings screen. */
@RunWith(RobolectricTestRunner.class)
public class ClubHomeTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    static View openClub(Activity caller, String clubId) {
        // Under Robolectric the start is only recorded on the caller's shadow, so the intent is
        // read back and built by hand.
        ClubIndexFrag2.startAct(caller, clubId);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(TransContentActivity.class.getName(), intent.getComponent().getClassName());
        TransContentActivity host = Robolectric.buildActivity(TransContentActivity.class, intent).setup().get();
        TestBackend.waitFor("the club page", () -> {
            // idleFor moves the looper clock so that delayed posts come due while the fragment is
            // added.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return HomeTabTest.find(host.getSupportFragmentManager().getFragments(), ClubIndexFrag2.class) != null;
        });
        ClubIndexFrag2 club = HomeTabTest.find(host.getSupportFragmentManager().getFragments(), ClubIndexFrag2.class);
        View root = club.getView();
        try {
            TestBackend.waitFor("the club's detail and news", () -> {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                String shown = String.join("|", HomeTabTest.texts(root));
                return shown.contains("骑行俱乐部") && shown.contains("爆料指南：如何发布一条爆料");
            });
        } catch (AssertionError e) {
            // The new message lists the page's texts, which says more than a plain timeout.
            throw new AssertionError("the club page shows " + HomeTabTest.texts(root));
        }
        return root;
    }

    @Test
    public void clubHomeFollowsAndSettingsUnfollowAndFollowAgain() {
        // A bare Activity serves as the caller so every screen the club page starts is recorded on
        // it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // logged out: following leads to the log-in screen
        MasterManager.getInteractor().cleanMaster();
        openClub(caller, "7001").findViewById(R.id.follow_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String next = shadowOf(caller).getNextStartedActivity().getComponent().getClassName();
        assertTrue(next, next.startsWith(LoginUI.class.getPackage().getName() + ".Login"));

        // Logs in as the second seeded user; its user id is then used to query the backend's
        // follow records.
        TestBackend.login("13800000002");
        String uid = MasterManager.getInteractor().getMasterInfo().getUserid();
        View root = openClub(caller, "7001");
        // The follow button is looked up once and checked again after the click, when it should be
        // gone.
        View follow = root.findViewById(R.id.follow_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        // the page reloads the detail: followers see the fans area instead of the follow button
        TestBackend.waitFor("the follow", () -> TestBackend.get().marked("clubAtt", uid, "7001")
                && follow.getVisibility() == View.GONE && root.findViewById(R.id.fans_relativeLayout).getVisibility() == View.VISIBLE);
        // a follower's tap on the club header opens the club's settings, where the club is unfollowed
        root.findViewById(R.id.club_base_layout).performClick();
        // idle runs the click's work so the settings intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(caller).getNextStartedActivity();
        assertEquals(ClubSettingUI.class.getName(), settings.getComponent().getClassName());
        // Built from the recorded intent, so the club id the page passed reaches the settings
        // screen.
        ClubSettingUI ui = Robolectric.buildActivity(ClubSettingUI.class, settings).setup().get();
        ui.findViewById(R.id.not_follow_btn).performClick();
        // Polls the backend until its clubAtt record for this user and club is gone.
        TestBackend.waitFor("the unfollow", () -> !TestBackend.get().marked("clubAtt", uid, "7001"));
        // following again there: the screen reloads the club and still shows the follower's rights
        ui.findViewById(R.id.follow_btn).performClick();
        TestBackend.waitFor("the follow", () -> TestBackend.get().marked("clubAtt", uid, "7001"));
        // A fixed second of wall time: waitFor keeps idling the looper until then, giving the
        // reload time to answer before the label is read.
        long reloaded = System.currentTimeMillis() + 1000;
        TestBackend.waitFor("the reloaded club", () -> System.currentTimeMillis() > reloaded);
        assertEquals("我的权益", ((TextView) ui.findViewById(R.id.equity_label)).getText().toString());
    }
}
