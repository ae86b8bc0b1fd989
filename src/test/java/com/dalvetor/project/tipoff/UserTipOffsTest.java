/*
 * Robolectric tests for two screens: the current user's tip-off list and the tip-off tab on
 * another user's page. Both load from the backend through the shared Volley queue of
 * RequestManager. Two tests hang listeners on that queue for the "/nbBrokeNews/myNbBrokeNewList"
 * request. One only watches the request so the screen can be left before the answer arrives. The
 * other fails the request at once so the pull-down's error path can be checked. userPage starts
 * UserPageUI from the intent that UserPageUI.start records, then waits for the tab fragment.
 */
package com.dalvetor.project.tipoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.http.RequestManager;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.news.tipoff.MeTipoffFragment;
import com.dalvetor.project.news.tipoff.TipoffDetailUI;
import com.dalvetor.project.news.tipoff.UserTipoffOfUserPageFrag;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.mine.view.UserPageUI;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Job 2.5.6: my tip-offs (from MeFrag) and a user's tip-offs (tab of UserPageUI). */
@RunWith(RobolectricTestRunner.class)
public class UserTipOffsTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @SuppressWarnings("unchecked")
    static List<String> contents(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<TipOffInfo, ?>) list.getAdapter()).getData()) {
            TipOffInfo t = (TipOffInfo) o;
            if (t.getContent() != null) {
                out.add(t.getContent());
            }
        }
        return out;
    }

    @Test
    public void myTipOffsListOnlyMineAndOpenDetail() {
        TestBackend.login("13800000001");
        Bundle bundle = new Bundle();
        bundle.putString("userId", MasterManager.getInteractor().getUserId());
        ContentActivity activity = TipScreens.content(MeTipoffFragment.class, bundle);
        RecyclerView list = TipScreens.fragment(activity, MeTipoffFragment.class).requireView().findViewById(R.id.recyclerView2);
        TestBackend.waitFor("my tip-offs", () -> {
            TipScreens.idle(50);
            return contents(list).contains("小区门口垃圾无人清理");
        });
        assertTrue(contents(list).toString(), !contents(list).contains("路口红绿灯坏了，车辆拥堵"));
        // Counts the backend rows created by user 1001, which the check takes to be the logged-in
        // user.
        int mine = TestBackend.get().rows("tipOffs", x -> "1001".equals(x.get("createUserId").getAsString())).size();
        // One page shows at most 10 rows: 3 own rows must list 3, 14 must list 10.
        assertEquals(Math.min(mine, 10), contents(list).size());

        TipScreens.layout(list);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipoffDetailUI.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void leavingMyTipOffsBeforeTheListAnswersDoesNotCrash() {
        TestBackend.login("13800000001");
        // One-element arrays let the listener lambda set the flags; |= keeps a flag true once its
        // event is seen.
        boolean[] asked = {false};
        boolean[] answered = {false};
        RequestQueue.RequestEventListener watch = (request, event) -> {
            if (request.getUrl().contains("/nbBrokeNews/myNbBrokeNewList")) {
                asked[0] |= event == RequestQueue.RequestEvent.REQUEST_QUEUED;
                answered[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED;
            }
        };
        RequestManager.getRequestQueue().addRequestEventListener(watch);
        Bundle bundle = new Bundle();
        bundle.putString("userId", MasterManager.getInteractor().getUserId());
        ActivityController<ContentActivity> screen = Robolectric.buildActivity(ContentActivity.class,
                ContentActivity.getIntent(RuntimeEnvironment.getApplication(), MeTipoffFragment.class, bundle)).setup();
        // the screen runs task by task until it asks for the list, so the answer is still out when the user leaves
        for (int i = 0; i < 10000 && !asked[0]; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The request is queued but not yet answered, so leaving now leaves the answer still to
        // come.
        assertTrue(asked[0] && !answered[0]);
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        // The answer arrives after the activity is destroyed; the test passes if delivering it
        // throws nothing.
        TestBackend.waitFor("the list's answer", () -> answered[0]);
        // Only reached when the wait succeeds.
        RequestManager.getRequestQueue().removeRequestEventListener(watch);
    }

    static Fragment userTab(UserPageUI page) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserTipoffOfUserPageFrag && f.getView() != null) {
                return f;
            }
        }
        return null;
    }

    static UserPageUI userPage(String userId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // UserPageUI.start only records its intent on the plain host, and that intent is used to
        // build the real page.
        UserPageUI.start(host, userId, true);
        UserPageUI page = Robolectric.buildActivity(UserPageUI.class, shadowOf(host).getNextStartedActivity()).setup().get();
        TestBackend.waitFor("the tip-off tab", () -> userTab(page) != null);
        return page;
    }

    @Test
    public void userPageTabListsThatUsersTipOffsOrShowsEmpty() {
        TestBackend.login("13800000001");
        UserPageUI page = userPage("1002");
        RecyclerView list = userTab(page).requireView().findViewById(com.tvs.metoo.R.id.recycler_view);
        TestBackend.waitFor("the user's tip-offs", () -> contents(list).contains("路口红绿灯坏了，车辆拥堵"));
        // Another user's row must not appear on this user's tab.
        assertTrue(!contents(list).contains("小区门口垃圾无人清理"));

        // a user without tip-offs: the empty view with its tip
        UserPageUI empty = userPage("9999");
        RecyclerView none = userTab(empty).requireView().findViewById(com.tvs.metoo.R.id.recycler_view);
        TipScreens.idle(500);
        TestBackend.waitFor("the empty tab", () -> {
            TipScreens.layout(none);
            return TipScreens.shows(none, "未通过审核");
        });
        assertTrue(contents(none).isEmpty());
    }

    @Test
    public void failedPullDownEndsTheUserTabsRefresh() {
        TestBackend.login("13800000001");
        UserPageUI page = userPage("1002");
        View tab = userTab(page).requireView();
        RecyclerView list = tab.findViewById(com.tvs.metoo.R.id.recycler_view);
        TestBackend.waitFor("the user's tip-offs", () -> contents(list).contains("路口红绿灯坏了，车辆拥堵"));
        // the pull-down's request for the list fails
        int[] failed = {0};
        // Delivers a ServerError as soon as the list request is queued, then cancels it so no real
        // answer follows.
        RequestQueue.RequestEventListener failList = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("/nbBrokeNews/myNbBrokeNewList")) {
                failed[0]++;
                request.deliverError(new ServerError());
                request.cancel();
            }
        };
        RequestManager.getRequestQueue().addRequestEventListener(failList);
        PtrFrameLayout pull = tab.findViewById(com.tvs.metoo.R.id.ptr_layout);
        pull.autoRefresh();
        // The listener is removed right after autoRefresh, so failed counts only requests queued
        // during that call.
        RequestManager.getRequestQueue().removeRequestEventListener(failList);
        // Gives the header 1000 ms to finish, so isRefreshing reflects the failure's outcome.
        TipScreens.idle(1000);
        assertEquals(1, failed[0]);
        assertTrue("the header still refreshing", !pull.isRefreshing());
    }
}
