/*
 * Robolectric tests of the account screens against TestBackend, covering password and SMS-code
 * log-in, registering and password reset. Most tests call cleanMaster first, type into the
 * screen's fields, click, and then wait with Mine.waitToast for a toast or with waitFor for the
 * activity to finish. They check MasterManager for the login state and user id. openPasswordLogin
 * reaches LoginUI through the SMS screen's password pad. The reset test first creates an account
 * with Mine.registerFresh.
 */
package com.dalvetor.project.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.project.R;
import com.dalvetor.project.TestBackend;
import com.dalvetor.project.model.interactors.impl.MasterManager;
import com.dalvetor.project.ui.account.LoginMsgUI;
import com.dalvetor.project.ui.account.LoginUI;
import com.dalvetor.project.ui.account.RegisterUI;
import com.dalvetor.project.ui.account.ResetPwdUI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** §2.7 jobs 2–5: log in with a password or an SMS code, register, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Calls TestBackend.get() once before any test in the class runs.
     */
    @BeforeClass
    public static void backend() {
        TestBackend.get();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** LoginUI.startActivity opens the SMS screen; its "password" pad opens LoginUI with the typed phone. */
    private static LoginUI openPasswordLogin(String phone) {
        // cleanMaster runs first, as it does at the start of the other tests that need to begin
        // logged out.
        MasterManager.getInteractor().cleanMaster();
        Activity msg = Robolectric.buildActivity(LoginMsgUI.class, new Intent(app(), LoginMsgUI.class)).setup().get();
        ((EditText) msg.findViewById(R.id.account_edit)).setText(phone);
        msg.findViewById(R.id.login_pad).performClick();
        // The password screen is built from the exact intent the SMS screen started, so the phone
        // it carries reaches LoginUI.
        Intent next = shadowOf(msg).getNextStartedActivity();
        assertEquals(LoginUI.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginUI.class, next).setup().get();
    }

    @Test
    public void passwordLogInAndItsRefusals() {
        Activity host = Mine.host();
        LoginUI.startActivity(host);
        // LoginUI.startActivity opens LoginMsgUI rather than LoginUI, and the assertion checks
        // that class.
        assertEquals(LoginMsgUI.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        LoginUI ui = openPasswordLogin("13800000001");
        EditText account = ui.findViewById(R.id.account_edit);
        EditText pwd = ui.findViewById(R.id.pwd_edit);
        TextView login = ui.findViewById(R.id.login_btn);
        assertEquals("13800000001", account.getText().toString());

        // A 3-character password keeps the button off and a 6-character one turns it on, so the
        // enabling length lies between the two.
        pwd.setText("123");
        assertFalse("a short password keeps log-in off", login.isEnabled());
        pwd.setText("654321");
        assertTrue(login.isEnabled());
        // With the protocol box unchecked, the click only shows the please-read tip and no request
        // is made.
        login.performClick();
        assertEquals(ui.getString(R.string.please_read_dalvetor_tip), Mine.toast());

        ((CheckBox) ui.findViewById(R.id.protocol_checkbox)).setChecked(true);
        login.performClick();
        // The password 654321 is refused for 13800000001 with the wrong-password toast, and the
        // user stays logged out.
        Mine.waitToast("密码错误");
        assertFalse(MasterManager.getInteractor().isLogin());

        // An unknown phone (13812345678) is refused with the no-such-user toast.
        account.setText("13812345678");
        pwd.setText("123456");
        login.performClick();
        Mine.waitToast("用户不存在");

        // The same password 123456 with the phone set back to 13800000001 succeeds: the screen
        // finishes with RESULT_OK and the user id is 1001.
        account.setText("13800000001");
        login.performClick();
        TestBackend.waitFor("log-in", ui::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
        assertTrue(MasterManager.getInteractor().isLogin());
        assertEquals("1001", MasterManager.getInteractor().getUserId());
    }

    @Test
    public void smsCodeLogInAndAWrongCode() {
        MasterManager.getInteractor().cleanMaster();
        LoginMsgUI ui = Robolectric.buildActivity(LoginMsgUI.class, new Intent(app(), LoginMsgUI.class)).setup().get();
        EditText account = ui.findViewById(R.id.account_edit);
        EditText code = ui.findViewById(R.id.code_edit);
        TextView getCode = ui.findViewById(R.id.auth_code_btn);
        TextView login = ui.findViewById(R.id.login_btn);
        ((CheckBox) ui.findViewById(R.id.protocol_checkbox)).setChecked(true);
        // The protocol box is checked before typing, so the code button's state below depends only
        // on the image code.
        account.setText("13800000002");
        ((EditText) ui.findViewById(R.id.img_code_edit)).setText("ab");
        // A 2-letter image code keeps the get-code button off, while 4 letters turn it on.
        assertFalse("an image code under 4 letters keeps the code button off", getCode.isEnabled());
        ((EditText) ui.findViewById(R.id.img_code_edit)).setText("abcd");
        assertTrue(getCode.isEnabled());
        getCode.performClick();
        Mine.waitToast(ui.getString(R.string.get_auth_code_success));
        // TestBackend keeps the last code it sent per phone, so the test reads the real code and
        // never guesses it.
        String sent = TestBackend.get().lastCode("13800000002");
        assertNotNull(sent);

        // Picks a code that cannot match the one sent: 222222 if the sent code is 111111,
        // otherwise 111111.
        code.setText(sent.equals("111111") ? "222222" : "111111");
        assertTrue(login.isEnabled());
        login.performClick();
        Mine.waitToast("验证码错误");
        assertFalse(MasterManager.getInteractor().isLogin());

        // The code that was really sent logs 13800000002 in as user 1002 and finishes the screen.
        code.setText(sent);
        login.performClick();
        TestBackend.waitFor("log-in by code", ui::isFinishing);
        assertEquals("1002", MasterManager.getInteractor().getUserId());
    }

    @Test
    public void registerANewPhoneAndItsRefusals() {
        MasterManager.getInteractor().cleanMaster();
        Activity login = Robolectric.buildActivity(LoginMsgUI.class, new Intent(app(), LoginMsgUI.class)).setup().get();
        // The register button on the SMS screen starts RegisterUI.
        login.findViewById(R.id.register_btn).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterUI.class.getName(), open.getComponent().getClassName());
        RegisterUI ui = Robolectric.buildActivity(RegisterUI.class, open).setup().get();
        EditText account = ui.findViewById(R.id.account_edit);
        EditText pwd = ui.findViewById(R.id.pwd_edit);
        EditText confirm = ui.findViewById(R.id.pwd_confirm_edit);
        TextView register = ui.findViewById(R.id.register_btn);
        ((EditText) ui.findViewById(R.id.img_code_edit)).setText("abcd");

        // 13800000001 already has an account, so asking for a code is refused with the
        // already-registered toast.
        account.setText("13800000001");
        ui.findViewById(R.id.auth_code_btn).performClick();
        Mine.waitToast("该手机号已注册");

        // newPhone gives "139" plus eight digits from a counter, e.g. a counter of 42 gives
        // 13900000042, so each run can register a phone not used before.
        String phone = Mine.newPhone();
        account.setText(phone);
        ui.findViewById(R.id.auth_code_btn).performClick();
        Mine.waitToast(ui.getString(R.string.get_auth_code_success));
        ((EditText) ui.findViewById(R.id.code_edit)).setText(TestBackend.get().lastCode(phone));
        pwd.setText("abc123");
        confirm.setText("abc124");
        // The protocol tip comes first even though the passwords differ, so the protocol is
        // checked before the passwords are compared.
        register.performClick();
        assertEquals(ui.getString(R.string.please_read_dalvetor_tip), Mine.toast());
        ((CheckBox) ui.findViewById(R.id.protocol_checkbox)).setChecked(true);
        register.performClick();
        // With the protocol accepted, abc123 against abc124 now gives the passwords-differ tip.
        assertEquals(ui.getString(R.string.passeord_diff_tip), Mine.toast());

        confirm.setText("abc123");
        register.performClick();
        // A matching confirmation registers the phone: the screen finishes, returns the phone in
        // its result, and leaves the new user logged in.
        TestBackend.waitFor("registering", ui::isFinishing);
        assertEquals("注册成功", Mine.toast());
        assertEquals(phone, shadowOf(ui).getResultIntent().getStringExtra("phone"));
        assertTrue(MasterManager.getInteractor().isLogin());
        // the new account has its own invitation code for shared links
        assertFalse(TextUtils.isEmpty(MasterManager.getInteractor().getMasterInfo().getInvcode()));
    }

    @Test
    public void resetPasswordThenLogInWithIt() {
        // registerFresh creates an account with password first1 and leaves it logged in, so
        // cleanMaster follows before the log-in screens are opened.
        String phone = Mine.registerFresh("first1");
        MasterManager.getInteractor().cleanMaster();
        LoginUI login = openPasswordLogin(phone);
        // The forget-password button on LoginUI starts ResetPwdUI.
        login.findViewById(R.id.forget_pwd_btn).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        assertEquals(ResetPwdUI.class.getName(), open.getComponent().getClassName());
        ResetPwdUI ui = Robolectric.buildActivity(ResetPwdUI.class, open).setup().get();
        EditText account = ui.findViewById(R.id.account_edit);
        ((EditText) ui.findViewById(R.id.img_code_edit)).setText("abcd");

        // A phone with no account is refused with the not-registered toast before any code is
        // sent.
        account.setText("13899999999");
        ui.findViewById(R.id.auth_code_btn).performClick();
        Mine.waitToast("该手机号未注册");

        account.setText(phone);
        ui.findViewById(R.id.auth_code_btn).performClick();
        Mine.waitToast(ui.getString(R.string.get_auth_code_success));
        ((EditText) ui.findViewById(R.id.code_edit)).setText(TestBackend.get().lastCode(phone));
        ((EditText) ui.findViewById(R.id.pwd_edit)).setText("second2");
        ((EditText) ui.findViewById(R.id.pwd_confirm_edit)).setText("second3");
        // The reset screen's confirm button has the id register_btn; second2 against second3 gives
        // the passwords-differ tip.
        ui.findViewById(R.id.register_btn).performClick();
        assertEquals(ui.getString(R.string.passeord_diff_tip), Mine.toast());
        ((EditText) ui.findViewById(R.id.pwd_confirm_edit)).setText("second2");
        ui.findViewById(R.id.register_btn).performClick();
        TestBackend.waitFor("the reset", ui::isFinishing);
        assertEquals("密码已重置", Mine.toast());

        // Opens a new password log-in for the same phone, so the reset is proved by logging in
        // with second2.
        LoginUI again = openPasswordLogin(phone);
        ((EditText) again.findViewById(R.id.pwd_edit)).setText("second2");
        ((CheckBox) again.findViewById(R.id.protocol_checkbox)).setChecked(true);
        again.findViewById(R.id.login_btn).performClick();
        TestBackend.waitFor("log-in with the new password", again::isFinishing);
        assertTrue(MasterManager.getInteractor().isLogin());
    }
}
