/*
 * Robolectric tests for older tip-off list and dialog screens that other code still opens. Each
 * test logs in through TestBackend, hosts a fragment in a ContentActivity through TipScreens, then
 * reads the list's adapter data directly with rows and find instead of scanning views. The typed
 * hot list is fed its type by a sticky EventBus event posted before the screen exists, and its
 * like is checked both in memory and after a fresh load. Backend state outlives a single test, so
 * the like step runs only when the item is not yet liked.
 */
package com.dalvetor.project.tipoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.entity.TipOffInfo;
import com.dalvetor.project.model.event.ObjectEvent;
import com.dalvetor.project.news.tipoff.PublishEditActivity;
import com.dalvetor.project.news.tipoff.TipOffCommentsFrag;
import com.dalvetor.project.news.tipoff.TipOffList2OfUserPageFrag;
import com.dalvetor.project.news.tipoff.TypedHotTipOffFrag;
import com.dalvetor.project.ui.ContentActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Job 2.5.8: the older lists and dialogs that still have callers. */
@RunWith(RobolectricTestRunner.class)
public class OlderTipOffScreensTest {

    @BeforeClass
    public static void backend() {
        // Creates the shared backend before the first screen in this class starts loading.
        TestBackend.get();
    }

    @SuppressWarnings("unchecked")
    static List<TipOffInfo> rows(RecyclerView list) {
        // The cast assumes every list here uses a BaseQuickAdapter of TipOffInfo; getData gives
        // the rows the adapter currently holds, so repeated calls see later loads.
        return ((BaseQuickAdapter<TipOffInfo, ?>) list.getAdapter()).getData();
    }

    /**
     * Linear scan returning the first row whose id equals the given id, or null when none does; id
     * must not be null because equals is called on it.
     */
    static TipOffInfo find(List<TipOffInfo> rows, String id) {
        for (TipOffInfo t : rows) {
            if (id.equals(t.getId())) {
                return t;
            }
        }
        return null;
    }

    /** The typed hot list (TipOffList2Frag) loads on the type choice HotTipOffFrag posts; a like is stored. */
    @Test
    public void typedHotListLoadsOnTypeChoiceAndLikeIsStored() {
        // Liking needs a logged-in account, otherwise the tap would not store anything.
        TestBackend.login("13800000001");
        Bundle args = new Bundle();
        args.putBoolean("show_publish_btn", true);
        // Posting sticky before the screen is built means a subscriber that registers during
        // creation still receives type 2.
        EventBus.getDefault().postSticky(new ObjectEvent(ObjectEvent.Tag.SLECT_TIPOFF_SUB_TYPE, 2));
        ContentActivity activity = TipScreens.content(TypedHotTipOffFrag.class, args);
        RecyclerView list = TipScreens.fragment(activity, TypedHotTipOffFrag.class).requireView().findViewById(com.tvs.metoo.R.id.recycler_view);
        // Polls because rows arrive asynchronously; the check is for a known row rather than any
        // row.
        TestBackend.waitFor("the hot tip-offs of type 2", () -> find(rows(list), "6101") != null);
        for (TipOffInfo t : rows(list)) {
            // Every loaded row must have content type 2, proving the list was filtered by the
            // posted type.
            assertEquals(2, t.getContentType());
        }
        TipOffInfo item = find(rows(list), "6101");
        // The backend keeps likes between runs, so the like is only tried when this row is not
        // liked yet; otherwise the reload check alone still applies.
        if (item.getIsAgree() == 0) {
            int agree = item.getAgreeCount();
            // Forces a layout pass so list children exist; indexOf then maps the data position to
            // a child index, which holds only while the list is unscrolled.
            TipScreens.layout(list);
            list.getChildAt(rows(list).indexOf(item)).findViewById(R.id.like).performClick();
            // The wait watches the same TipOffInfo object held by the adapter, so it passes only
            // if the screen updates that row in place.
            TestBackend.waitFor("the like", () -> item.getIsAgree() == 1);
            // Example: a count of 5 before the tap must read 6 afterwards.
            assertEquals(agree + 1, item.getAgreeCount());
        }
        // reloaded, the backend's like shows
        EventBus.getDefault().postSticky(new ObjectEvent(ObjectEvent.Tag.SLECT_TIPOFF_SUB_TYPE, 2));
        // A second ContentActivity gives a fresh fragment whose rows come from the backend, not
        // from the first screen's memory.
        ContentActivity again = TipScreens.content(TypedHotTipOffFrag.class, args);
        RecyclerView list2 = TipScreens.fragment(again, TypedHotTipOffFrag.class).requireView().findViewById(com.tvs.metoo.R.id.recycler_view);
        TestBackend.waitFor("the reloaded list", () -> find(rows(list2), "6101") != null);
        // The reloaded row must report liked, showing the like was stored and not just drawn.
        assertEquals(1, find(rows(list2), "6101").getIsAgree());

        // its publish button opens the editor
        TipScreens.fragment(activity, TypedHotTipOffFrag.class).requireView().findViewById(com.tvs.metoo.R.id.fabButton).performClick();
        // The publish button belongs to the first screen, and its tap must start the editor
        // directly.
        assertEquals(PublishEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** TipOffList2OfUserPageFrag's publish button shows PublishTipOffDialog, whose choice opens the editor. */
    @Test
    public void publishDialogOpensEditor() {
        TestBackend.login("13800000001");
        // Arguments come from the fragment's own factory, so the test hosts it just as callers do,
        // with the flag set to true.
        ContentActivity activity = TipScreens.content(TipOffList2OfUserPageFrag.class, TipOffList2OfUserPageFrag.newInstance(true).getArguments());
        RecyclerView list = TipScreens.fragment(activity, TipOffList2OfUserPageFrag.class).requireView().findViewById(com.tvs.metoo.R.id.recycler_view);
        // Waits for any row at all, since this user's list content is not pinned to a known id.
        TestBackend.waitFor("the tip-offs", () -> !rows(list).isEmpty());
        TipScreens.fragment(activity, TipOffList2OfUserPageFrag.class).requireView().findViewById(com.tvs.metoo.R.id.fabButton).performClick();
        // The publish tap must show a dialog; getLatestDialog returns the one most recently shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.publish_with_text).performClick();
        assertEquals(PublishEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Choosing text publishing must both start the editor and dismiss the dialog.
        assertTrue(!dialog.isShowing());
    }

    /** TipOffCommentsFrag shows the tip-off it was given and its comment count. */
    @Test
    public void tipOffCommentsShowTipOffAndCount() {
        TestBackend.login("13800000001");
        TipOffInfo info = new TipOffInfo();
        info.setId("6101");
        // The content is given through the argument, so the screen needs no load to show it.
        info.setContent("路口红绿灯坏了，车辆拥堵");
        info.setCreatorNickname("小红");
        Bundle args = new Bundle();
        // The fragment reads the tip-off from the Parcelable stored under "tipoff".
        args.putParcelable("tipoff", info);
        ContentActivity activity = TipScreens.content(TipOffCommentsFrag.class, args);
        android.view.View root = TipScreens.fragment(activity, TipOffCommentsFrag.class).requireView();
        // Checked without waiting because the text comes straight from the arguments.
        assertEquals("路口红绿灯坏了，车辆拥堵", ((TextView) root.findViewById(R.id.tipoff_content)).getText().toString());
        TestBackend.waitFor("the comments", () -> {
            // Laying out inside the poll lets comment rows that arrived since the last check get
            // drawn before the text search.
            TipScreens.layout(root);
            return TipScreens.shows(root, "已经报修了吗？");
        });
    }
}
