/*
 * Drives the login, register, forgotten-password, change-password and logout screens under
 * Robolectric against StandInServer, checking toasts, the stored "token" and "Phone" preferences
 * and which screens finish. The server is reset before every test, so each test creates its member
 * through signUp or the register screen. Refusals the screen decides itself are asserted right
 * after the click, while server answers are awaited, since replies arrive on worker threads. SMS
 * codes are read back through StandInServer.smsCode, under "1" for registration and "2" for
 * password recovery.
 */
package com.britevik.qqd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.britevik.qqd.activity.Login.ForgetPasswordActivity_;
import com.britevik.qqd.activity.Login.LoginActivity_;
import com.britevik.qqd.activity.Login.RegisterActivity_;
import com.britevik.qqd.activity.Login.ResetPasswordActivity_;
import com.britevik.qqd.activity.person.ModifyPasswordActivity_;
import com.britevik.qqd.activity.person.SettingActivity_;
import com.britevik.qqd.utils.PrefsUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthTest extends AppTestBase {

    /**
     * Eleven digits; the refusal tests shorten it or change its first digit to get the format
     * toast.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void registerFromLoginSavesTokenAndClosesBoth() throws Exception {
        LoginActivity_ login = start(LoginActivity_.class);
        // The register screen is reached from login so the test can check that success closes both
        // screens.
        click(login, R.id.tv_regist);
        RegisterActivity_ register = next(login);
        type(register, R.id.edit_phone, PHONE);
        click(register, R.id.sendCode);
        // The test takes the "60秒" countdown as the sign that the code request was answered, and
        // reads the code two steps later without a separate wait.
        await(() -> "60秒".equals(textOf(register, R.id.sendCode)));
        assertFalse(register.findViewById(R.id.sendCode).isEnabled());
        type(register, R.id.editCode, StandInServer.smsCode(PHONE, "1"));
        type(register, R.id.edt_pwd, PWD);
        click(register, R.id.register);
        await(register::isFinishing);
        assertEquals("注册成功", toast());
        assertNotNull(PrefsUtil.getString(app, "token"));
        assertEquals(PHONE, PrefsUtil.getString(app, "Phone"));
        // Success closes the login screen underneath as well.
        assertTrue(login.isFinishing());
    }

    @Test
    public void registerRefusals() {
        RegisterActivity_ register = start(RegisterActivity_.class);
        // Ten digits, one short: refused before any request, so the toast is checked at once.
        type(register, R.id.edit_phone, "1380013800");
        click(register, R.id.sendCode);
        assertEquals("请输入正确的手机号码!", toast());
        type(register, R.id.edit_phone, PHONE);
        click(register, R.id.sendCode);
        // Waits until the server holds a code before reading it.
        await(() -> StandInServer.smsCode(PHONE, "1") != null);
        String code = StandInServer.smsCode(PHONE, "1");
        type(register, R.id.editCode, code);
        type(register, R.id.edt_pwd, PWD);

        ((CheckBox) register.findViewById(R.id.btn_agree)).setChecked(false);
        // With the agreement box cleared the submit stops before any request; the box is ticked
        // again so the later steps reach the other checks.
        click(register, R.id.register);
        assertEquals("请先同意用户协议", toast());
        ((CheckBox) register.findViewById(R.id.btn_agree)).setChecked(true);

        // Five characters, one under the six-character minimum.
        type(register, R.id.edt_pwd, "12345");
        click(register, R.id.register);
        assertEquals("密码长度在6-20位字符", toast());
        type(register, R.id.edt_pwd, PWD);

        // Chooses a code that always differs from the real one: if the server's code were "000000"
        // it types "111111", otherwise "000000".
        type(register, R.id.editCode, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.register);
        await(() -> "验证码错误或已过期".equals(toast()));
        // A wrong code leaves the screen open and nothing stored under "token".
        assertFalse(register.isFinishing());
        assertNull(PrefsUtil.getString(app, "token"));

        type(register, R.id.editCode, code);
        click(register, R.id.register);
        await(register::isFinishing);
        assertNotNull(PrefsUtil.getString(app, "token"));

        // A second registration of the same number is refused at the code request; the button
        // stays enabled with its first label, so no countdown started.
        RegisterActivity_ again = start(RegisterActivity_.class);
        type(again, R.id.edit_phone, PHONE);
        click(again, R.id.sendCode);
        await(() -> "该手机号已注册，请直接登录".equals(toast()));
        assertTrue(again.findViewById(R.id.sendCode).isEnabled());
        assertEquals("发送", textOf(again, R.id.sendCode));
    }

    @Test
    public void loginSavesTokenAndPhone() {
        // The registration token is kept to show that login issues a different one.
        String first = signUp(PHONE);
        // setString with null removes both keys, which the app reads as logged out.
        PrefsUtil.setString(app, "token", null);
        PrefsUtil.setString(app, "Phone", null);
        // The leading space checks that the phone is stored back as the plain eleven digits.
        LoginActivity_ login = logIn(" " + PHONE, PWD);
        await(login::isFinishing);
        String token = PrefsUtil.getString(app, "token");
        assertNotNull(token);
        assertNotEquals(first, token);
        assertEquals(PHONE, PrefsUtil.getString(app, "Phone"));
    }

    @Test
    public void loginRefusals() {
        signUp(PHONE);
        PrefsUtil.setString(app, "token", null);
        // The three refusals that follow are decided by the screen, so each toast is checked
        // straight after its click.
        LoginActivity_ login = logIn("", PWD);
        assertEquals("请输入手机号!", toast());
        // Eleven digits but starting with 2, refused as malformed.
        type(login, R.id.edt_phone, "23800138000");
        click(login, R.id.login_btn);
        assertEquals("请输入正确的手机号码!", toast());
        type(login, R.id.edt_phone, PHONE);
        type(login, R.id.edt_pwd, "");
        click(login, R.id.login_btn);
        assertEquals("请输入密码!", toast());

        // Only the server can reject this password; afterwards the login button is enabled for
        // another try and no token is stored.
        type(login, R.id.edt_pwd, PWD + "x");
        click(login, R.id.login_btn);
        await(() -> "手机号或密码错误".equals(toast()));
        assertTrue(login.findViewById(R.id.login_btn).isEnabled());
        assertFalse(login.isFinishing());
        assertNull(PrefsUtil.getString(app, "token"));
    }

    @Test
    public void forgotPasswordResetsItAndTheNewOneLogsIn() throws Exception {
        String old = signUp(PHONE);
        // Logged out after sign-up so the login screen can start the recovery flow.
        PrefsUtil.setString(app, "token", null);
        LoginActivity_ login = start(LoginActivity_.class);
        click(login, R.id.tv_forget);
        ForgetPasswordActivity_ forget = next(login);
        type(forget, R.id.edt_phone, PHONE);
        click(forget, R.id.sendCode);
        await(() -> "60秒".equals(textOf(forget, R.id.sendCode)));
        // Recovery codes are kept under "2", apart from the registration code under "1".
        type(forget, R.id.editCode, StandInServer.smsCode(PHONE, "2"));
        click(forget, R.id.next);
        await(forget::isFinishing);
        // The recovery screen closes itself and opens the reset screen, which next starts from its
        // intent.
        ResetPasswordActivity_ reset = next(forget);
        type(reset, R.id.edt_pwd, "newpass9");
        type(reset, R.id.edt_repwd, "newpass9");
        click(reset, R.id.resetButton);
        await(reset::isFinishing);
        assertEquals("密码已重置，请使用新密码登录", toast());

        // The old password must now fail; the new one logs in and yields a fresh token.
        logIn(PHONE, PWD);
        await(() -> "手机号或密码错误".equals(toast()));
        LoginActivity_ again = logIn(PHONE, "newpass9");
        await(again::isFinishing);
        assertNotEquals(old, PrefsUtil.getString(app, "token"));
    }

    @Test
    public void forgotPasswordRefusals() throws Exception {
        // No member exists yet, so the code request is refused and no countdown starts.
        ForgetPasswordActivity_ forget = start(ForgetPasswordActivity_.class);
        type(forget, R.id.edt_phone, PHONE);
        click(forget, R.id.sendCode);
        await(() -> "该手机号未注册".equals(toast()));
        assertTrue(forget.findViewById(R.id.sendCode).isEnabled());
        assertEquals("发送", textOf(forget, R.id.sendCode));

        // Registering the number mid-test lets the same screen's next code request succeed.
        signUp(PHONE);
        click(forget, R.id.sendCode);
        await(() -> StandInServer.smsCode(PHONE, "2") != null);
        String code = StandInServer.smsCode(PHONE, "2");
        // Tapping next with an empty code field is refused before any request.
        click(forget, R.id.next);
        assertEquals("请输入验证码", toast());
        type(forget, R.id.editCode, code.equals("000000") ? "111111" : "000000");
        click(forget, R.id.next);
        await(() -> "验证码错误或已过期".equals(toast()));
        assertFalse(forget.isFinishing());
        // A wrong code neither closes the screen nor opens the reset screen.
        assertNull(shadowOf(forget).getNextStartedActivity());

        type(forget, R.id.editCode, code);
        click(forget, R.id.next);
        await(forget::isFinishing);
        ResetPasswordActivity_ reset = next(forget);
        type(reset, R.id.edt_pwd, "newpass9");
        type(reset, R.id.edt_repwd, "newpass8");
        click(reset, R.id.resetButton);
        assertEquals("两次密码输入不一致", toast());
        type(reset, R.id.edt_pwd, "12345");
        // With "12345" against "newpass8" both rules are broken and the length toast shows, so the
        // reset screen checks length before the match.
        click(reset, R.id.resetButton);
        assertEquals("密码长度在6-20位字符", toast());
        assertFalse(reset.isFinishing());
    }

    @Test
    public void modifyPasswordChecksTheOldOne() {
        signUp(PHONE);
        ModifyPasswordActivity_ modify = start(ModifyPasswordActivity_.class);
        type(modify, R.id.edt_pwd, "newpass9");
        type(modify, R.id.edt_repwd, "newpass9");
        click(modify, R.id.resetButton);
        // An empty old password is refused first, before any request.
        assertEquals("请输入原密码", toast());
        type(modify, R.id.edt_old_pwd, PWD + "x");
        click(modify, R.id.resetButton);
        // A wrong old password is only caught by the server, and the screen stays open.
        await(() -> "原密码错误".equals(toast()));
        assertFalse(modify.isFinishing());
        type(modify, R.id.edt_repwd, "newpass8");
        click(modify, R.id.resetButton);
        // The mismatch is still caught locally after the failed server try.
        assertEquals("两次密码输入不一致", toast());

        // Fixing both fields lets the change go through; the login at the end proves the new
        // password was stored.
        type(modify, R.id.edt_old_pwd, PWD);
        type(modify, R.id.edt_repwd, "newpass9");
        click(modify, R.id.resetButton);
        await(modify::isFinishing);
        assertEquals("密码修改成功", toast());
        PrefsUtil.setString(app, "token", null);
        // logIn runs once when the method reference is built, so one login screen is started and
        // then awaited.
        await(logIn(PHONE, "newpass9")::isFinishing);
    }

    @Test
    public void staleTokenIsClearedWithAToast() {
        signUp(PHONE);
        // A token the server does not know: the request must clear the stored token and toast,
        // leaving the screen open.
        PrefsUtil.setString(app, "token", "stale");
        ModifyPasswordActivity_ modify = start(ModifyPasswordActivity_.class);
        type(modify, R.id.edt_old_pwd, PWD);
        type(modify, R.id.edt_pwd, "newpass9");
        type(modify, R.id.edt_repwd, "newpass9");
        click(modify, R.id.resetButton);
        await(() -> "请重新登录...".equals(toast()));
        assertNull(PrefsUtil.getString(app, "token"));
        assertFalse(modify.isFinishing());
    }

    @Test
    public void logoutDialogClearsTheToken() {
        signUp(PHONE);
        SettingActivity_ setting = start(SettingActivity_.class);
        click(setting, R.id.logoutButton);
        // Cancelling keeps the token and the screen; confirming below clears the token and closes
        // the screen.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(PrefsUtil.getString(app, "token"));
        assertFalse(setting.isFinishing());
        click(setting, R.id.logoutButton);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertNull(PrefsUtil.getString(app, "token"));
        assertTrue(setting.isFinishing());

        SettingActivity_ out = start(SettingActivity_.class);
        // ShadowDialog.reset drops the earlier dialog, so the null check proves the logged-out tap
        // opened none and only toasted.
        ShadowDialog.reset();
        click(out, R.id.logoutButton);
        assertEquals("您未登录", toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Starts a new login screen per call and returns without waiting; callers await the toast or
     * isFinishing themselves.
     */
    private LoginActivity_ logIn(String phone, String pwd) {
        LoginActivity_ login = start(LoginActivity_.class);
        type(login, R.id.edt_phone, phone);
        type(login, R.id.edt_pwd, pwd);
        click(login, R.id.login_btn);
        return login;
    }

    /**
     * Checks the last-shown dialog is up, clicks its button, then runs the main looper so the
     * button's handler takes effect before the next assertion.
     */
    private static void dialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }
}
