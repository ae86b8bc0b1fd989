/*
 * Robolectric tests of the tip-off editor, covering a full publish and the checks that stop a
 * send. open starts PublishEditActivity the way app code does, through its companion start method,
 * and waits until the type list holds two entries loaded from the backend. The publish test writes
 * unique text, picks an image through a simulated system picker, sends, and then finds the stored
 * row in TestBackend to check its type, author and attachment. The checks test walks empty text,
 * unticked agreement and a logged-out send, and confirms the backend row count did not change.
 */
package com.dalvetor.project.tipoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.news.TipOffHelper;
import com.dalvetor.project.news.tipoff.PublishEditActivity;
import com.dalvetor.project.news.tipoff.TabMainTipOffFrag;
import com.dalvetor.project.news.tipoff.TipoffDetailUI;
import com.dalvetor.project.ui.ContentActivity;
import com.dalvetor.project.ui.account.LoginMsgUI;
import com.google.gson.JsonObject;
import com.liang.widget.JTabLayout;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/** Job 2.5.1: publish a tip-off with a type, text, an image and the agreement ticked; its checks. */
@RunWith(RobolectricTestRunner.class)
public class PublishTipOffTest {

    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    @Before
    public void freshTypes() {
        // the type list is cached app-wide; load it from the backend for this screen
        TipOffHelper.init(Collections.emptyList());
    }

    /** Opens the editor as HomeFragment / TabMainTipOffFrag do, through PublishEditActivity.start. */
    static PublishEditActivity open(int typeCode) {
        // A bare Activity serves as the caller, so the started intent can be captured from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The companion start method builds the intent, so the test uses whatever extras the app
        // passes for typeCode.
        PublishEditActivity.Companion.start(host, typeCode);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PublishEditActivity editor = Robolectric.buildActivity(PublishEditActivity.class, intent).setup().get();
        RecyclerView types = editor.findViewById(R.id.publishTypeRecyclerView);
        // The editor counts as ready only once its type adapter exists and holds two types from
        // the backend; earlier taps could hit an empty list.
        TestBackend.waitFor("the tip-off types", () -> types.getAdapter() != null && types.getAdapter().getItemCount() == 2);
        return editor;
    }

    @Test
    public void publishWithTypeTextAndImageStoresTheTipOff() throws Exception {
        // The stored row is checked against this account's id below, so the login must happen
        // first.
        TestBackend.login("13800000001");
        // a topic page visited before must not change the types the editor offers
        Bundle topic = new Bundle();
        topic.putInt("tag", 1);
        ContentActivity page = TipScreens.content(TabMainTipOffFrag.class, topic);
        // The topic screen is kept open until its own two type tabs have loaded, so any caching it
        // causes has happened before the editor opens.
        TestBackend.waitFor("the topic's types", () -> page.findViewById(R.id.jTabLayout2) != null
                && ((JTabLayout) page.findViewById(R.id.jTabLayout2)).getTabCount() == 2);
        PublishEditActivity editor = open(2);
        // nanoTime makes the text unique, so the later row filter matches only this publish even
        // though backend rows persist.
        String text = "桥下积水很深，车辆无法通行 " + System.nanoTime();
        ((EditText) editor.findViewById(R.id.contentTextInputLayout)).setText(text);

        // tap the "add" tile and pick one image in the system picker
        RecyclerView media = editor.findViewById(R.id.imagePreViewRecyclerView);
        // Layout is needed so the media list has a first child, the add tile, to tap.
        TipScreens.layout(editor.getWindow().getDecorView());
        media.getChildAt(0).performClick();
        // The tile must launch a picker for a result, and the action check proves it is a content
        // picker.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A few bytes in a temp file ending in .jpg are enough for the picker result to point at a
        // real file.
        File jpg = File.createTempFile("tip", ".jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        }
        // Delivers the picker's result to the editor as if the user chose the file, passing its
        // file Uri as the data.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        // A count of two means the picked image joined the item that was already there.
        TestBackend.waitFor("the picked image", () -> media.getAdapter().getItemCount() == 2);

        editor.findViewById(R.id.sendTextView).performClick();
        // The editor finishes itself after a successful publish, so finishing marks the send as
        // done.
        TestBackend.waitFor("the publish", editor::isFinishing);
        TestBackend.waitFor("the success toast", () -> ShadowToast.showedToast("发布成功"));

        List<JsonObject> rows = TestBackend.get().rows("tipOffs", x -> text.equals(x.get("content").getAsString()));
        // Exactly one row with this text shows the tip-off was stored once.
        assertEquals(1, rows.size());
        JsonObject row = rows.get(0);
        assertEquals(2, row.get("contentType").getAsInt());
        // The creator id is checked against the id the backend gives the account logged in above.
        assertEquals("1001", row.get("createUserId").getAsString());
        assertEquals(1, row.getAsJsonArray("attaches").size());
        // The attachment's url keeps the .jpg ending, showing the picked file was uploaded and
        // linked.
        assertTrue(row.getAsJsonArray("attaches").get(0).getAsJsonObject().get("url").getAsString().endsWith(".jpg"));
        // a new tip-off is not yet reviewed: no 已采纳 badge
        TipoffDetailUI detail = TipOffDetailTest.open(row.get("id").getAsString(), "小明");
        // The badge must not be VISIBLE; GONE and INVISIBLE both pass.
        assertNotEquals(View.VISIBLE, detail.findViewById(R.id.textView56).getVisibility());
    }

    @Test
    public void sendChecksTextAgreementAndLogin() {
        TestBackend.login("13800000001");
        PublishEditActivity editor = open(1);
        // Counting every row before the checks lets the test prove at the end that none of them
        // stored anything.
        int before = TestBackend.get().rows("tipOffs", x -> true).size();

        // empty text
        editor.findViewById(R.id.sendTextView).performClick();
        // With no text the editor refuses first and shows the content toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        // agreement unticked
        ((EditText) editor.findViewById(R.id.contentTextInputLayout)).setText("有内容");
        // The test expects this first tap to leave the agreement unticked, so the send below is
        // refused for the terms.
        editor.findViewById(R.id.choose_img).performClick();
        editor.findViewById(R.id.sendTextView).performClick();
        assertEquals("请阅读并勾选报料条款", ShadowToast.getTextOfLatestToast());
        // A refused send must leave the editor open.
        assertFalse(editor.isFinishing());

        // logged out: the login screen opens and nothing is sent
        editor.findViewById(R.id.choose_img).performClick();
        TipScreens.logout();
        editor.findViewById(R.id.sendTextView).performClick();
        // With no account, send must start the login screen instead of publishing.
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginMsgUI.class.getName(), next.getComponent().getClassName());
        // Idle time lets any request that was wrongly started reach the backend before the count
        // is compared.
        TipScreens.idle(300);
        assertEquals(before, TestBackend.get().rows("tipOffs", x -> true).size());
    }
}
