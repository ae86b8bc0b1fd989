/*
 * Robolectric tests of the video channel and the swipe player, driven through real screens against
 * the shared TestBackend. Each test builds a ContentActivity hosting a video list fragment, waits
 * for a known title to load, taps the first row and starts Page2Activity from the intent the tap
 * recorded. openPlayer packs that path for the tests that need a running player, and returns its
 * controller so a test can recreate the activity. The player tests check that a like reaches the
 * backend and that the open comment sheet does not come back after recreation.
 */
package com.dalvetor.project.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.article.view.Page2Activity;
import com.dalvetor.project.news.article.view.VideoChooseFrag;
import com.dalvetor.project.news.article.view.VideoLittleListFrag;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.share.ShowCommentDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Short-video channel and the swipe player (JOBS §2.1 item 5). */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @BeforeClass
    public static void backend() {
        // Touching the backend once per class makes it exist before any screen issues requests.
        TestBackend.get();
    }

    @Test
    public void videoChannelListsVideosAndOpensTheSwipePlayer() {
        ContentActivity activity = Screens.content(VideoChooseFrag.class, Screens.args("id", "0"));
        View root = activity.getWindow().getDecorView();
        // Loading is asynchronous, so the test polls until the known title appears anywhere in the
        // window.
        TestBackend.waitFor("the videos", () -> ChannelListsTest.shows(root, "老街改造视频回顾"));

        // The window holds several RecyclerViews. A list counts only if it has laid-out children
        // showing the title, and if several match, the last one found is kept.
        RecyclerView list = null;
        for (RecyclerView r : Screens.all(root, RecyclerView.class)) {
            if (r.getChildCount() > 0 && Screens.shows(r, "老街改造视频回顾")) {
                list = r;
            }
        }
        assertNotNull(list);
        // Tapping the first row only records the intent in Robolectric; the player activity is not
        // started by this.
        list.getChildAt(0).performClick();
        // getNextStartedActivity takes the recorded intent off the shadow's queue, so a second
        // call would not return it again.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Page2Activity.class.getName(), next.getComponent().getClassName());

        // setup() runs create, start and resume on the player, built from the very intent the list
        // produced.
        Page2Activity player = Robolectric.buildActivity(Page2Activity.class, next).setup().get();
        View playerRoot = player.getWindow().getDecorView();
        TestBackend.waitFor("the video in the player", () -> ChannelListsTest.shows(playerRoot, "老街改造视频回顾"));

        ((ViewPager) root.findViewById(com.dalvetor.project.R.id.viewPager)).setCurrentItem(1);
        // The pager switch on the previous line acts on the channel screen's root, not the player,
        // so page 1's short-video title must appear there.
        TestBackend.waitFor("the little videos", () -> ChannelListsTest.shows(root, "街角快闪竖屏短片"));
    }

    /** Opens the little-video list and its first video in the swipe player. */
    private static ActivityController<Page2Activity> openPlayer() {
        ContentActivity activity = Screens.content(VideoLittleListFrag.class, Screens.args("id", "0"));
        View root = activity.getWindow().getDecorView();
        TestBackend.waitFor("the videos", () -> ChannelListsTest.shows(root, "老街改造视频回顾"));
        // At least one RecyclerView must have children here, otherwise findFirst().get() throws
        // NoSuchElementException.
        Screens.all(root, RecyclerView.class).stream().filter(r -> r.getChildCount() > 0).findFirst().get().getChildAt(0).performClick();
        ActivityController<Page2Activity> player = Robolectric.buildActivity(Page2Activity.class, shadowOf(activity).getNextStartedActivity()).setup();
        View playerRoot = player.get().getWindow().getDecorView();
        TestBackend.waitFor("the video in the player", () -> ChannelListsTest.shows(playerRoot, "老街改造视频回顾"));
        // The controller is returned rather than the activity so callers can drive lifecycle
        // changes such as recreate().
        return player;
    }

    @Test
    public void likeInTheSwipePlayerIsStored() {
        // The like is sent as this logged-in account; logged out, the stored mark would not
        // appear.
        TestBackend.login("13800000002");
        View playerRoot = openPlayer().get().getWindow().getDecorView();
        View like = playerRoot.findViewById(com.dalvetor.project.R.id.likeButtonView);
        like.performClick();
        // Passes once TestBackend.marked reports the pair under "articlePraise", which is what the
        // like request must have written.
        TestBackend.waitFor("the stored like", () -> TestBackend.get().marked("articlePraise", "1002", "2003"));
    }

    @Test
    public void theSwipePlayerRecreatedWithItsCommentSheetOpenDoesNotCrash() {
        ActivityController<Page2Activity> player = openPlayer();
        player.get().getWindow().getDecorView().findViewById(com.dalvetor.project.R.id.comment_btn).performClick();
        // Idling the main looper runs the posted fragment transaction that adds the comment sheet.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShowCommentDialogFragment));
        // recreate() destroys the activity and builds a new one, restoring saved fragment state,
        // so the dialog fragment's fate across restoration is what the next check sees.
        player.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // Passing requires the rebuilt activity's fragment manager to hold no comment sheet at
        // all.
        assertTrue(player.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ShowCommentDialogFragment));
    }
}
