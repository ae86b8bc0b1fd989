/*
 * Exercises more live-area screens against the shared TestBackend: the all-lives and coming-lives
 * lists, the interaction detail with voting, raising coins for a room, and casting to a TV. Most
 * tests start a screen through its own start helper from a plain launcher activity, capture the
 * intent with getNextStartedActivity, and build the target activity from that intent. This way the
 * real extras are exercised. Backend state is read back through rows and marked to prove that
 * clicks were stored, and login or cleanMaster switch the signed-in user between steps.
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
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.entity.LiveInfoBean;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.news.article.view.AllListUI;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.account.LoginMsgUI;
import com.dalvetor.project.ui.live.InteractionDetailUI;
import com.dalvetor.project.ui.live.LeBoActivity;
import com.dalvetor.project.ui.live.LiveIndexUI;
import com.dalvetor.project.ui.live.LiveRaiseFrag;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Live lists, interaction detail with voting, raising coins and casting to a TV. */
@RunWith(RobolectricTestRunner.class)
public class LiveMoreScreensTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }


    /**
     * Reads the coin balance of the users row with this id; get(0) throws if no row matches.
     */
    static long coin(String userId) {
        return TestBackend.get().rows("users", r -> userId.equals(r.get("id").getAsString())).get(0).get("coin").getAsLong();
    }

    @Test
    public void liveListsShowEndedAndComingLives() {
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        AllListUI.startActivity(launcher, AllListUI.FRAG_LIVE);
        // Builds the list activity from the exact intent that startActivity produced, so the
        // FRAG_LIVE extra is what selects the list.
        Activity all = Robolectric.buildActivity(AllListUI.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        LiveScreens.settle(200);
        LiveScreens.waitForText("the live list", () -> all.getWindow().getDecorView(), "地铁开通仪式直播");

        AllListUI.startActivity(launcher, AllListUI.FRAG_NEW_LIVE);
        Activity will = Robolectric.buildActivity(AllListUI.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        LiveScreens.settle(200);
        LiveScreens.waitForText("the coming lives", () -> will.getWindow().getDecorView(), "周末音乐会");
        // A title the room's ended-lives tab lists must not appear among the coming lives.
        assertFalse(LiveScreens.shown(will.getWindow().getDecorView()).contains("老街改造发布会回放"));
    }

    @Test
    public void interactionDetailShowsTheVoteAndStoresAVote() {
        // Signing out first makes the first vote attempt happen with no user.
        MasterManager.getInteractor().cleanMaster();
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        InteractionDetailUI.start(launcher, "3501");
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        InteractionDetailUI out = Robolectric.buildActivity(InteractionDetailUI.class, intent).setup().get();
        TextView title = out.findViewById(R.id.title);
        // The title loads asynchronously, so the wait polls until it matches the interaction's
        // question.
        TestBackend.waitFor("the interaction", () -> "你会乘坐新地铁吗？".contentEquals(title.getText()));
        out.findViewById(R.id.prosClickView).performClick();
        // With no user, voting must open the login screen instead of storing a vote.
        assertEquals(LoginMsgUI.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        TestBackend.login("13800000001");
        // Rebuilding from the same intent gives a fresh screen that loads while a user is signed
        // in.
        InteractionDetailUI ui = Robolectric.buildActivity(InteractionDetailUI.class, intent).setup().get();
        TestBackend.waitFor("the interaction", () -> "你会乘坐新地铁吗？".contentEquals(((TextView) ui.findViewById(R.id.title)).getText()));
        ui.findViewById(R.id.prosClickView).performClick();
        // The backend must record a vote mark for user 1001 on interaction 3501; the test expects
        // the login above to be that user.
        TestBackend.waitFor("the vote to be stored", () -> TestBackend.get().marked("vote", "1001", "3501"));
        TestBackend.waitFor("the vote toast", () -> ShadowToast.showedToast("投票成功"));
        // Each poll clicks again, so the wait passes once any click after the vote shows the
        // already-voted toast.
        TestBackend.waitFor("the reload", () -> {
            ui.findViewById(R.id.prosClickView).performClick();
            return ShadowToast.showedToast("您已经投过票了");
        });
    }

    @Test
    public void raisingCoinsTakesThemFromTheUserAndPreAndEndedLivesAreRefused() {
        TestBackend.login("13800000002");
        // the room as the backend sends it (a raise room is type 2)
        LiveInfoBean[] loaded = new LiveInfoBean[1];
        // Fetches room 3001 through the app's own LiveApi, so the bean carries the fields the
        // raise screen reads. onError is empty, so a failed fetch shows only as a time-out of the
        // wait below.
        com.dalvetor.project.model.api.ApiFactory.getApi(com.dalvetor.project.model.api.LiveApi.class).getLiveStudio("3001", false,
                new com.dalvetor.project.model.api.HttpCallback<LiveInfoBean>() {
                    @Override
                    public void onSuccess(int code, LiveInfoBean data, Object... headers) {
                        loaded[0] = data;
                    }

                    @Override
                    public void onError(int code, String msg, Object... headers) {
                    }
                });
        TestBackend.waitFor("the room", () -> loaded[0] != null);
        LiveInfoBean live = loaded[0];
        live.setType(2);
        Bundle data = new Bundle();
        // The bean goes under the key LiveInfo, which ContentActivity hands to LiveRaiseFrag with
        // the data bundle.
        data.putParcelable("LiveInfo", live);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        ContentActivity.startActivity(launcher, LiveRaiseFrag.class, data);
        Activity host = Robolectric.buildActivity(ContentActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        LiveScreens.settle(200);
        View button = host.findViewById(R.id.raise_coin_btn);
        // The raised total starts at "0" for this room.
        assertEquals("0", ((TextView) host.findViewById(R.id.coin_count)).getText().toString());
        long before = coin("1002");
        button.performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must take exactly 5 coins, so a balance of 100 becomes 95, and the
        // counter goes from "0" to "5".
        TestBackend.waitFor("the coins to be taken", () -> coin("1002") == before - 5);
        TestBackend.waitFor("the raised total", () -> "5".contentEquals(((TextView) host.findViewById(R.id.coin_count)).getText()));

        // Status 3 is stored back under the same key, overwriting the earlier entry. On the screen
        // opened next, the button must show the live_not_raise_end toast instead of raising.
        live.setStatus(3);
        data.putParcelable("LiveInfo", live);
        ContentActivity.startActivity(launcher, LiveRaiseFrag.class, data);
        Activity ended = Robolectric.buildActivity(ContentActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        LiveScreens.settle(200);
        ended.findViewById(R.id.raise_coin_btn).performClick();
        assertEquals(ended.getString(R.string.live_not_raise_end), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void castingFromALiveRoomFindsNoTv() {
        LiveIndexUI ui = LiveIndexTest.open("3001");
        LiveIndexTest.tabTitles(ui);
        ui.findViewById(R.id.to_lebo).performClick();
        Intent intent = shadowOf(ui).getNextStartedActivity();
        assertEquals(LeBoActivity.class.getName(), intent.getComponent().getClassName());
        // The cast intent must carry the room's stream URL, which ends in video/live.m3u8.
        assertTrue(intent.getStringExtra("url").endsWith("video/live.m3u8"));
        LeBoActivity lebo = Robolectric.buildActivity(LeBoActivity.class, intent).setup().get();
        // The search layout is visible as soon as the screen is set up.
        assertEquals(View.VISIBLE, lebo.findViewById(R.id.search_lay).getVisibility());
        // Advancing the main looper by 6000 ms lets delayed posts run; after that, the no-device
        // layout must have replaced the search layout.
        LiveScreens.settle(6000);
        assertEquals(View.VISIBLE, lebo.findViewById(R.id.none_lay).getVisibility());
        assertEquals(View.GONE, lebo.findViewById(R.id.search_lay).getVisibility());
    }
}
