/*
 * Robolectric tests that drive the profile centre and the account screens reached from it, against
 * the test backend. The tests cover the password, phone binding, phone change and profile edits. A
 * test either logs in a seeded account or registers a fresh one, so the flows that change
 * credentials never alter the shared accounts. Screens are opened by clicking and collecting the
 * next started intent, or by building activities from that intent so they can be recreated. Each
 * action is checked on screen through toasts or text, and in local state through MasterManager's
 * interactor. Toast checks that repeat the same text clear recorded toasts first, so each wait
 * needs a new toast.
 */
package com.dalvetor.project.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.activity.profile.ProfileProviceActivity;
import com.dalvetor.project.index.home.TabMainUI;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.ui.account.BindPhoneUI;
import com.dalvetor.project.ui.account.LoginMsgUI;
import com.dalvetor.project.ui.account.ModifyPhoneUI;
import com.dalvetor.project.ui.account.ModifyPwdUI;
import com.dalvetor.project.ui.mine.view.MeFrag;
import com.dalvetor.project.ui.mine.view.MineInfoUI;
import com.dalvetor.project.ui.mine.view.SettingUI;
import com.dalvetor.project.ui.setting.FeedbackActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** §2.7 jobs 1, 6–9 and 21: the profile centre, password, WeChat phone binding, phone change, profile edit, settings. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * TestBackend.get() runs once, before the first test.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    /**
     * The tab bar is filled from the loaded config, so its five children must exist before the
     * last one is tapped. The tab's own click target is the eventView inside the child, not the
     * child itself.
     */
    private static MeFrag openMeTab(TabMainUI tabs) {
        ViewGroup bar = tabs.findViewById(R.id.tab_bar);
        TestBackend.waitFor("the config's tabs", () -> bar.getChildCount() == 5);
        bar.getChildAt(bar.getChildCount() - 1).findViewById(R.id.eventView).performClick();
        // After the tap, the me tab's fragment is looked up under the tag "t2".
        TestBackend.waitFor("the me tab", () -> tabs.getSupportFragmentManager().findFragmentByTag("t2") instanceof MeFrag);
        return (MeFrag) tabs.getSupportFragmentManager().findFragmentByTag("t2");
    }

    @Test
    public void profileCentreShowsTheUserAndOpensItsScreens() {
        TestBackend.login("13800000001");
        // the splash loads the config that holds the bottom tabs
        com.dalvetor.project.model.interactors.AssistInteractor assist =
                com.dalvetor.project.model.manager.ModelFactory.getModel(com.dalvetor.project.model.interactors.AssistInteractor.class);
        // Loading the config first and waiting for five toolbars gives openMeTab the five tabs it
        // waits for.
        assist.loadConfig();
        TestBackend.waitFor("the config", () -> assist.getToolbars() != null && assist.getToolbars().size() == 5);
        TabMainUI tabs = Robolectric.buildActivity(TabMainUI.class, new Intent(RuntimeEnvironment.getApplication(), TabMainUI.class)).setup().get();
        MeFrag me = openMeTab(tabs);
        View root = me.requireView();
        TextView nickname = root.findViewById(R.id.nickname_text);
        TestBackend.waitFor("the nickname", () -> "小明".equals(nickname.getText().toString()));
        assertEquals(View.VISIBLE, root.findViewById(R.id.medal).getVisibility());
        RecyclerView bar = root.findViewById(R.id.me_recycler_view);
        TestBackend.waitFor("the life-service bar", () -> bar.getAdapter() != null && bar.getAdapter().getItemCount() > 0);
        // The views are measured at exactly 1080 wide and at most 1920 high, then laid out to the
        // measured height. This pass lets the RecyclerViews create their rows, which the lookups
        // below need.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        // The first row of the outer list holds an inner list with the same id, and that inner
        // list carries the life-service entries.
        RecyclerView entries = bar.getChildAt(0).findViewById(R.id.me_recycler_view);
        assertTrue(Mine.texts(bar) + " " + Mine.rows(bar), Mine.texts(entries).contains("天气"));
        entries.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns, so each later assertion sees only
        // the intent started by its own click.
        assertNotNull("the entry opens its link", shadowOf(tabs).getNextStartedActivity());
        root.findViewById(R.id.me_menu_helper).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

        root.findViewById(R.id.mine_setting_text).performClick();
        assertEquals(SettingUI.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        root.findViewById(R.id.nickname_text).performClick();
        Intent achievement = shadowOf(tabs).getNextStartedActivity();
        assertNotNull(achievement);

        // The master is cleared locally, and the fragment is refreshed by hand through
        // onHiddenChanged and updateMasterInfo, so the logged-out text can be checked at once.
        MasterManager.getInteractor().cleanMaster();
        me.onHiddenChanged(false);
        me.updateMasterInfo(null);
        assertEquals(tabs.getString(R.string.mine_un_login_tip), nickname.getText().toString());
        root.findViewById(R.id.my_read).performClick();
        assertEquals("logged out, history asks for a log-in", LoginMsgUI.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsChangeThePasswordAndLogOut() {
        // registerFresh returns the new account's phone, which is used to log back in after the
        // password change.
        String phone = Mine.registerFresh("first1");
        SettingUI settings = Robolectric.buildActivity(SettingUI.class, new Intent(RuntimeEnvironment.getApplication(), SettingUI.class)).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_logout).getVisibility());
        settings.findViewById(R.id.setting_pwd_row).performClick();
        ModifyPwdUI pwd = Mine.next(settings, ModifyPwdUI.class);
        EditText old = pwd.findViewById(R.id.modify_pwd_old);
        EditText fresh = pwd.findViewById(R.id.modify_pwd_new);
        assertEquals(View.VISIBLE, old.getVisibility());

        old.setText("first1");
        // A three-character new password is rejected locally with the too-short toast, which is
        // read right away without waiting.
        fresh.setText("abc");
        pwd.findViewById(R.id.modify_pwd_submit).performClick();
        assertEquals(pwd.getString(R.string.ui_modify_pwd_too_short), Mine.toast());
        // A wrong old password is sent with a valid new one, and the failure must come back as a
        // toast.
        old.setText("wrong1");
        fresh.setText("second2");
        pwd.findViewById(R.id.modify_pwd_submit).performClick();
        Mine.waitToast("原密码错误");
        // The correct old password is sent with "second2" still in the new field, and the screen
        // finishing marks success.
        old.setText("first1");
        pwd.findViewById(R.id.modify_pwd_submit).performClick();
        TestBackend.waitFor("the new password", pwd::isFinishing);

        settings.findViewById(R.id.setting_logout).performClick();
        TestBackend.waitFor("log-out", settings::isFinishing);
        assertFalse(MasterManager.getInteractor().isLogin());

        // Logging in again with "second2" proves the backend stored the new password. The password
        // screen is reached through login_pad, and the protocol box must be ticked before log-in.
        LoginMsgUI login = Robolectric.buildActivity(LoginMsgUI.class, new Intent(RuntimeEnvironment.getApplication(), LoginMsgUI.class)).setup().get();
        ((EditText) login.findViewById(R.id.account_edit)).setText(phone);
        login.findViewById(R.id.login_pad).performClick();
        Activity byPwd = Mine.next(login, com.dalvetor.project.ui.account.LoginUI.class);
        ((EditText) byPwd.findViewById(R.id.pwd_edit)).setText("second2");
        ((android.widget.CheckBox) byPwd.findViewById(R.id.protocol_checkbox)).setChecked(true);
        byPwd.findViewById(R.id.login_btn).performClick();
        TestBackend.waitFor("log-in with the changed password", byPwd::isFinishing);
        assertTrue(MasterManager.getInteractor().isLogin());
    }

    @Test
    public void bindAPhoneAfterAWechatLogIn() {
        MasterManager.getInteractor().cleanMaster();
        LoginMsgUI login = Robolectric.buildActivity(LoginMsgUI.class, new Intent(RuntimeEnvironment.getApplication(), LoginMsgUI.class)).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.protocol_checkbox)).setChecked(true);
        login.findViewById(R.id.wechat_login_btn).performClick();
        // Per the assertion's own message, the click must neither finish the screen nor log anyone
        // in.
        assertFalse("WeChat is not installed: nothing happens", login.isFinishing() || MasterManager.getInteractor().isLogin());

        // BindPhoneUI is started with no extras and must close itself straight away.
        Activity none = Robolectric.buildActivity(BindPhoneUI.class, new Intent(RuntimeEnvironment.getApplication(), BindPhoneUI.class)).setup().get();
        assertTrue("no WeChat result: the screen closes", none.isFinishing());

        // goWxBindPhone with a union id opens BindPhoneUI from the login screen, as a WeChat
        // result would.
        login.goWxBindPhone("union-0001");
        BindPhoneUI ui = Mine.next(login, BindPhoneUI.class);
        String phone = Mine.newPhone();
        ((EditText) ui.findViewById(R.id.img_code_edit)).setText("abcd");
        ((EditText) ui.findViewById(R.id.account_edit)).setText(phone);
        // The code button is waited on because it only turns enabled after the phone and image
        // code are entered.
        TestBackend.waitFor("the code button", () -> ui.findViewById(R.id.auth_code_btn).isEnabled());
        ui.findViewById(R.id.auth_code_btn).performClick();
        TestBackend.waitFor("a bind code", () -> TestBackend.get().lastCode(phone) != null);
        EditText code = ui.findViewById(R.id.code_edit);
        // A five-digit code must leave the bind button disabled.
        code.setText("00000");
        assertFalse(ui.findViewById(R.id.register_btn).isEnabled());
        // The wrong code always differs from the real one. If the sent code is "000000", "111111"
        // is used; otherwise "000000". So the expected error toast cannot be missed by chance.
        code.setText(TestBackend.get().lastCode(phone).equals("000000") ? "111111" : "000000");
        ui.findViewById(R.id.register_btn).performClick();
        Mine.waitToast("验证码错误");
        code.setText(TestBackend.get().lastCode(phone));
        ui.findViewById(R.id.register_btn).performClick();
        TestBackend.waitFor("binding", ui::isFinishing);
        // Success leaves a result intent carrying the bound phone, and the user is logged in.
        assertEquals(phone, shadowOf(ui).getResultIntent().getStringExtra("phone"));
        assertTrue(MasterManager.getInteractor().isLogin());
    }

    @Test
    public void changeThePhoneInTwoSteps() {
        String old = Mine.registerFresh("first1");
        MineInfoUI info = openMineInfo();
        info.findViewById(R.id.phone_number_layout).performClick();
        ModifyPhoneUI ui = Mine.next(info, ModifyPhoneUI.class);
        // Step one is the fragment in frag_container, and its phone field must show the account's
        // current phone.
        View step1 = ui.getSupportFragmentManager().findFragmentById(R.id.frag_container).requireView();
        TextView shown = step1.findViewById(R.id.phone_text);
        TestBackend.waitFor("the old phone", () -> old.equals(shown.getText().toString()));
        ((EditText) step1.findViewById(R.id.img_code_edit)).setText("abcd");
        step1.findViewById(R.id.auth_code_btn).performClick();
        TestBackend.waitFor("the old phone's code", () -> TestBackend.get().lastCode(old) != null);
        EditText code1 = step1.findViewById(R.id.code_edit);
        // The same rule gives a wrong code that differs from the real one, so the error toast is
        // certain.
        code1.setText(TestBackend.get().lastCode(old).equals("000000") ? "111111" : "000000");
        step1.findViewById(R.id.register_btn).performClick();
        Mine.waitToast("验证码错误");
        code1.setText(TestBackend.get().lastCode(old));
        step1.findViewById(R.id.register_btn).performClick();
        TestBackend.waitFor("step 2", () -> {
            Fragment f = ui.getSupportFragmentManager().findFragmentById(R.id.frag_container);
            return f instanceof com.dalvetor.project.ui.account.ModifyPhoneStep2 && f.getView() != null;
        });
        View step2 = ui.getSupportFragmentManager().findFragmentById(R.id.frag_container).requireView();
        ((EditText) step2.findViewById(R.id.img_code_edit)).setText("abcd");
        EditText account = step2.findViewById(R.id.account_edit);
        // The second seeded account's phone is already taken, so asking for a code for it must
        // give the in-use toast.
        account.setText("13800000002");
        TestBackend.waitFor("the code button", () -> step2.findViewById(R.id.auth_code_btn).isEnabled());
        step2.findViewById(R.id.auth_code_btn).performClick();
        Mine.waitToast("该手机号已被使用");
        String phone = Mine.newPhone();
        account.setText(phone);
        TestBackend.waitFor("the code button", () -> step2.findViewById(R.id.auth_code_btn).isEnabled());
        step2.findViewById(R.id.auth_code_btn).performClick();
        TestBackend.waitFor("the new phone's code", () -> TestBackend.get().lastCode(phone) != null);
        ((EditText) step2.findViewById(R.id.code_edit)).setText(TestBackend.get().lastCode(phone));
        step2.findViewById(R.id.register_btn).performClick();
        TestBackend.waitFor("the change", ui::isFinishing);
        TestBackend.waitFor("the success toast",
                () -> org.robolectric.shadows.ShadowToast.showedToast(ui.getString(R.string.modify_success)));
        // The local master info must end with the new phone, not only the backend.
        assertEquals(phone, MasterManager.getInteractor().getMasterInfo().getPhone());
    }

    @Test
    public void phoneChangeStepTwoStillWorksAfterARotation() {
        String old = Mine.registerFresh("first1");
        MineInfoUI info = openMineInfo();
        info.findViewById(R.id.phone_number_layout).performClick();
        // Building from the started intent keeps the ActivityController, which is needed for
        // recreate().
        ActivityController<ModifyPhoneUI> screen = Robolectric.buildActivity(ModifyPhoneUI.class,
                shadowOf(info).getNextStartedActivity()).setup();
        Mine.pass(150);
        View step1 = screen.get().getSupportFragmentManager().findFragmentById(R.id.frag_container).requireView();
        TestBackend.waitFor("the old phone", () -> old.equals(((TextView) step1.findViewById(R.id.phone_text)).getText().toString()));
        ((EditText) step1.findViewById(R.id.img_code_edit)).setText("abcd");
        step1.findViewById(R.id.auth_code_btn).performClick();
        // Waiting for the code-sent toast makes sure lastCode returns the code just sent for the
        // old phone.
        Mine.waitToast(screen.get().getString(R.string.get_auth_code_success));
        ((EditText) step1.findViewById(R.id.code_edit)).setText(TestBackend.get().lastCode(old));
        step1.findViewById(R.id.register_btn).performClick();
        TestBackend.waitFor("step 2", () -> screen.get().getSupportFragmentManager().findFragmentById(R.id.frag_container)
                instanceof com.dalvetor.project.ui.account.ModifyPhoneStep2);
        // the phone is turned: the activity is recreated with step 2 restored
        ModifyPhoneUI turned = screen.recreate().get();
        Mine.pass(150);
        // Step two is found among all fragments rather than by container id. An enabled code
        // button after a new phone is typed shows the restored fragment still reacts to input.
        View step2 = turned.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.dalvetor.project.ui.account.ModifyPhoneStep2).findFirst().get().requireView();
        ((EditText) step2.findViewById(R.id.account_edit)).setText(Mine.newPhone());
        TestBackend.waitFor("the code button", () -> step2.findViewById(R.id.auth_code_btn).isEnabled());
    }

    /**
     * The info screen is opened from a host and collected with Mine.next.
     */
    private static MineInfoUI openMineInfo() {
        Activity host = Mine.host();
        MineInfoUI.start(host);
        return Mine.next(host, MineInfoUI.class);
    }

    private static TextView button(Dialog dialog, String text) {
        List<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches case-insensitively on contained text, and only the first
        // match is returned. The cast to ArrayList holds because found is created as one.
        dialog.getWindow().getDecorView().findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no " + text + " in the dialog", found.isEmpty());
        return (TextView) found.get(0);
    }

    @Test
    public void editNicknameGenderAndRegion() {
        Mine.registerFresh("first1");
        MineInfoUI ui = openMineInfo();
        TextView nickname = ui.findViewById(R.id.nickname_text);

        ui.findViewById(R.id.nickname_layout).performClick();
        // Confirming the empty nickname dialog must raise the empty-nickname toast. The layout is
        // then clicked again, and getLatestDialog returns the newly shown dialog.
        Dialog edit = ShadowDialog.getLatestDialog();
        button(edit, "确定").performClick();
        Mine.waitToast("昵称不能为空");
        ui.findViewById(R.id.nickname_layout).performClick();
        edit = ShadowDialog.getLatestDialog();
        EditText input = (EditText) firstEdit(edit.getWindow().getDecorView());
        input.setText("新昵称");
        button(edit, "确定").performClick();
        Mine.waitToast(ui.getString(R.string.profile_modify_success));
        TestBackend.waitFor("the nickname", () -> "新昵称".equals(MasterManager.getInteractor().getMasterInfo().getFullname()));

        // Recorded toasts are cleared before each later change, because it must raise the same
        // success text again.
        org.robolectric.shadows.ShadowToast.reset();
        ui.findViewById(R.id.gender_layout).performClick();
        button(ShadowDialog.getLatestDialog(), ui.getString(R.string.profile_info_gender_felman)).performClick();
        Mine.waitToast(ui.getString(R.string.profile_modify_success));

        ui.findViewById(R.id.address_layout).performClick();
        // The address row starts ProfileProviceActivity for a result. It is built from that same
        // intent so its result can be fed back.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(ProfileProviceActivity.class.getName(), asked.intent.getComponent().getClassName());
        ProfileProviceActivity region = Robolectric.buildActivity(ProfileProviceActivity.class, asked.intent).setup().get();
        ListView list = (ListView) ((ViewGroup) region.findViewById(android.R.id.content)).getChildAt(0);
        // Position 18 is clicked in the province list, which sits as the first child of the
        // content view. The typed city is then confirmed in the dialog. The assertion expects the
        // province and city joined with one space.
        shadowOf(list).performItemClick(18);
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) firstEdit(ask.getWindow().getDecorView())).setText("深圳");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Mine.pass(10);
        assertTrue(region.isFinishing());
        Intent picked = shadowOf(region).getResultIntent();
        assertEquals("广东 深圳", picked.getStringExtra("city"));
        org.robolectric.shadows.ShadowToast.reset();
        // receiveResult hands the region result to MineInfoUI with the original request intent,
        // which triggers the save and its success toast.
        shadowOf(ui).receiveResult(asked.intent, Activity.RESULT_OK, picked);
        Mine.waitToast(ui.getString(R.string.profile_modify_success));
        TestBackend.waitFor("the region", () -> "广东 深圳".equals(MasterManager.getInteractor().getMasterInfo().getCity()));
    }

    /**
     * This is a depth-first search that returns the first EditText under the view, the view itself
     * included, or null when there is none.
     */
    private static View firstEdit(View v) {
        if (v instanceof EditText) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View e = firstEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }
}
