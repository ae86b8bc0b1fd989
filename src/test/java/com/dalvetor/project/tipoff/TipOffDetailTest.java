/*
 * Robolectric tests of the tip-off detail screen: loaded fields, heat, reporting, commenting and
 * sharing. open starts TipoffDetailUI through its static start method and waits until the author
 * nickname shows, which marks the load as done; the publish test reuses it too. dialog finds a
 * dialog fragment by tag and counts it only while added, so a dismissed dialog reads as null.
 * Report and comment input both use CommentInputDialog under its class name as tag, and each
 * action is checked by finding the stored row in TestBackend.
 */
package com.dalvetor.project.tipoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.article.view.CommentInputDialog;
import com.dalvetor.project.news.tipoff.TipoffDetailUI;
import com.dalvetor.project.ui.account.LoginMsgUI;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 2.5.5: a tip-off's detail with heat, report, comments and share. */
@RunWith(RobolectricTestRunner.class)
public class TipOffDetailTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /** Opens the detail through TipoffDetailUI.start, as the lists do, and waits for the loaded tip-off. */
    static TipoffDetailUI open(String id, String author) {
        // A bare host Activity captures the intent that TipoffDetailUI.start builds, so the detail
        // opens with the same extras as from the lists.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TipoffDetailUI.start(host, id);
        Intent intent = shadowOf(host).getNextStartedActivity();
        TipoffDetailUI detail = Robolectric.buildActivity(TipoffDetailUI.class, intent).setup().get();
        TextView nick = detail.findViewById(R.id.textView54);
        // The nickname view is filled only after the backend reply, so matching the expected
        // author means the tip-off has loaded.
        TestBackend.waitFor("the tip-off " + id, () -> author.equals(nick.getText().toString()));
        return detail;
    }

    static DialogFragment dialog(TipoffDetailUI detail, String tag) {
        Fragment f = detail.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is still found but no longer added counts as closed, which lets cancel
        // checks assert null.
        return f instanceof DialogFragment && f.isAdded() ? (DialogFragment) f : null;
    }

    @Test
    public void detailShowsTipOffCommentsAndHeatAddsOne() {
        TestBackend.login("13800000001");
        TipoffDetailUI detail = open("6101", "小红");
        View root = detail.getWindow().getDecorView();
        // These values come from the backend's stored tip-off, including its category, place and
        // accepted badge text.
        assertEquals("#交通", ((TextView) detail.findViewById(R.id.hot_name)).getText().toString());
        assertEquals("广东 广州 天河", ((TextView) detail.findViewById(R.id.textView53)).getText().toString());
        assertEquals("已采纳", ((TextView) detail.findViewById(R.id.textView56)).getText().toString());
        TestBackend.waitFor("the tip-off's comments", () -> {
            // Layout inside the poll draws comment rows that arrived since the last check.
            TipScreens.layout(root);
            return TipScreens.shows(root, "已经报修了吗？");
        });

        TextView heat = detail.findViewById(R.id.textView59);
        // Heat persists in the backend, so it is only tapped when not already selected; a reused
        // backend skips straight to the reload check.
        if (!heat.isSelected()) {
            String before = heat.getText().toString();
            heat.performClick();
            TestBackend.waitFor("heat +1", heat::isSelected);
            // The message shows both texts if the count failed to change.
            assertTrue(before + " -> " + heat.getText(), !before.equals(heat.getText().toString()));
        }
        // reopened, the detail shows the heat the backend stored
        TipoffDetailUI again = open("6101", "小红");
        // A fresh screen must show heat selected and the same count, proving the value came from
        // the backend.
        assertTrue(((TextView) again.findViewById(R.id.textView59)).isSelected());
        assertEquals(heat.getText().toString(), ((TextView) again.findViewById(R.id.textView59)).getText().toString());

        // share opens the share panel
        detail.findViewById(R.id.imageView31).performClick();
        TipScreens.idle(100);
        // The share panel is added as a fragment tagged "SharePanelFrag".
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("SharePanelFrag"));
    }

    /** Taps 举报 on the detail page and gives the report dialog it opens. */
    private static DialogFragment openReport(TipoffDetailUI detail) {
        detail.findViewById(R.id.reportButton).performClick();
        // Idling lets the fragment transaction that shows the dialog run before it is looked up.
        TipScreens.idle(100);
        // The report dialog is a CommentInputDialog, found under its class name as tag.
        DialogFragment report = dialog(detail, CommentInputDialog.class.getName());
        assertNotNull(report);
        return report;
    }

    @Test
    public void reportIsStoredAndShortReasonRefused() {
        TestBackend.login("13800000002");
        TipoffDetailUI detail = open("6102", "小明");
        DialogFragment report = openReport(detail);
        EditText edit = report.requireView().findViewById(com.tvs.metoo.R.id.content_edit);

        // Two characters are below the dialog's length check, which refuses with the empty-content
        // string resource.
        edit.setText("ab");
        report.requireView().findViewById(com.tvs.metoo.R.id.action_send).performClick();
        assertEquals(detail.getString(R.string.comment_content_no_empty_tip), ShadowToast.getTextOfLatestToast());

        // nanoTime makes the reason unique among stored reports, so the filter below matches just
        // this one.
        String reason = "内容不实 " + System.nanoTime();
        edit.setText(reason);
        report.requireView().findViewById(com.tvs.metoo.R.id.action_send).performClick();
        TestBackend.waitFor("the report", () -> ShadowToast.showedToast("举报成功"));
        List<JsonObject> rows = TestBackend.get().rows("impeachments", x -> reason.equals(x.get("memo").getAsString()));
        assertEquals(1, rows.size());
        // The report row must point at the tip-off shown and name the logged-in account as
        // reporter.
        assertEquals("6102", rows.get(0).get("nbBrokeNewsId").getAsString());
        assertEquals("1002", rows.get(0).get("userId").getAsString());
    }

    @Test
    public void reportDialogClosesOnCancel() {
        TestBackend.login("13800000002");
        TipoffDetailUI detail = open("6102", "小明");
        DialogFragment report = openReport(detail);
        // The cancel button is found by its label rather than by id.
        View cancel = TipScreens.findByText(report.requireView(), "取消");
        assertNotNull("the report dialog's 取消", cancel);
        cancel.performClick();
        TipScreens.idle(100);
        // After cancel and idle, dialog() returns null because the fragment is no longer added.
        assertNull(dialog(detail, CommentInputDialog.class.getName()));
    }

    @Test
    public void commentIsStoredAndLoggedOutActionsOpenLogin() {
        TestBackend.login("13800000002");
        TipoffDetailUI detail = open("6102", "小明");
        // Tapping the input bar opens the comment dialog, the same class as the report dialog.
        detail.findViewById(R.id.input_container).performClick();
        TipScreens.idle(100);
        DialogFragment input = dialog(detail, CommentInputDialog.class.getName());
        assertNotNull(input);
        String text = "已经有人在处理了 " + System.nanoTime();
        ((EditText) input.requireView().findViewById(R.id.content_edit)).setText(text);
        input.requireView().findViewById(R.id.action_send).performClick();
        // The has check skips stored comment rows without a content field, which would otherwise
        // throw on get.
        TestBackend.waitFor("the comment", () -> !TestBackend.get().rows("comments",
                x -> x.has("content") && text.equals(x.get("content").getAsString())).isEmpty());
        JsonObject row = TestBackend.get().rows("comments", x -> x.has("content") && text.equals(x.get("content").getAsString())).get(0);
        // The comment must be stored against the tip-off being viewed.
        assertEquals("6102", row.get("infoId").getAsString());

        // logged out: heat and report open the login screen
        TipScreens.logout();
        // Opening a different tip-off after logout shows the detail still loads for a guest.
        TipoffDetailUI guest = open("6101", "小红");
        guest.findViewById(R.id.textView59).performClick();
        // Each getNextStartedActivity call removes the intent it returns, so the second check sees
        // only the report tap's intent.
        assertEquals(LoginMsgUI.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        guest.findViewById(R.id.reportButton).performClick();
        assertEquals(LoginMsgUI.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedCommentLeavesTheCount() {
        TestBackend.login("13800000002");
        TipoffDetailUI detail = open("6102", "小明");
        TextView count = detail.findViewById(R.id.textView60);
        TextView label = detail.findViewById(com.tvs.metoo.R.id.comment_num);
        // Both the count view and the comment label are recorded so a refused comment can be shown
        // to change neither.
        String before = count.getText().toString();
        String labelBefore = label.getText().toString();
        detail.findViewById(R.id.input_container).performClick();
        TipScreens.idle(100);
        DialogFragment input = dialog(detail, CommentInputDialog.class.getName());
        assertNotNull(input);
        // three spaces pass the dialog's length check; the server refuses the blank comment
        ((EditText) input.requireView().findViewById(R.id.content_edit)).setText("   ");
        input.requireView().findViewById(R.id.action_send).performClick();
        // The refusal toast comes from the server's reply, so the test polls for it.
        TestBackend.waitFor("the refusal", () -> ShadowToast.showedToast("评论内容不能为空"));
        assertEquals(before, count.getText().toString());
        // Neither text may move, so the screen must not count a comment the server refused.
        assertEquals(labelBefore, label.getText().toString());
    }
}
