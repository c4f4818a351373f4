/*
 * Covers password recovery: an SMS code on FindPwdActivity, a new password on FindPwdNextActivity,
 * and a return to login. verifiedCode holds the shared first-screen steps; the code itself comes
 * from StubServer.lastSmsCode. One test runs the successful path and ends with a login using the
 * new password. The other checks each refusal in turn.
 */
package com.syviza.sanhaopad.activity;

import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.syviza.sanhaopad.activity.RegisterActivityTest.clickText;
import static com.syviza.sanhaopad.activity.RegisterActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindPwdActivityTest extends AppTest {

    /** The seed account that only these tests use; its password changes. */
    private static final String PHONE = "13800000003";

    @Test
    public void recoversThePasswordWithAnSmsCodeAndLogsInWithTheNewOne() {
        // Entering through the login screen's link checks that the link opens the recovery screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickText(login, "忘记密码？");
        FindPwdActivity find = next(login, FindPwdActivity.class);
        FindPwdNextActivity reset = verifiedCode(find);

        // The server refuses the password the account has now (its code 304).
        type(reset, R.id.et_pwd_new, PASSWORD);
        type(reset, R.id.et_pwd_again, PASSWORD);
        reset.findViewById(R.id.bt_complete_findPwdNext).performClick();
        // The refusal comes back from the server, so the looper is idled until the toast appears.
        waitFor(() -> "新密码与旧密码一致".equals(ShadowToast.getTextOfLatestToast()));

        type(reset, R.id.et_pwd_new, "new654");
        type(reset, R.id.et_pwd_again, "new654");
        reset.findViewById(R.id.bt_complete_findPwdNext).performClick();
        // Success returns to the login screen, and the reset screen finishes itself.
        LoginActivity back = next(reset, LoginActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reset.isFinishing());

        // Reaching MainActivity with the new password shows the server stored the change.
        type(back, R.id.et_username, PHONE);
        type(back, R.id.et_password, "new654");
        back.findViewById(R.id.activity_login_login).performClick();
        next(back, MainActivity.class);
    }

    @Test
    public void refusesAMissingOrWrongCodeAnUnknownPhoneAndUnequalPasswords() {
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        // Refused before any request, since no code has been asked for; the toast is therefore
        // already there without waiting.
        find.findViewById(R.id.bt_next_findPwd).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        // The number belongs to no account, so the server refuses to send a code.
        type(find, R.id.et_phone_find_pwd, "13800000097");
        find.findViewById(R.id.tv_get_verifyCode_pwd).performClick();
        waitFor(() -> "查询不到用户".equals(ShadowToast.getTextOfLatestToast()));

        type(find, R.id.et_phone_find_pwd, PHONE);
        find.findViewById(R.id.tv_get_verifyCode_pwd).performClick();
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // A code the server never issued; the value only has to differ from the real one.
        type(find, R.id.et_verify_code_pwd, "000000x");
        find.findViewById(R.id.bt_next_findPwd).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        FindPwdNextActivity reset = verifiedCode(find);
        type(reset, R.id.et_pwd_new, "abc111");
        type(reset, R.id.et_pwd_again, "abc222");
        reset.findViewById(R.id.bt_complete_findPwdNext).performClick();
        // Compared without waiting, so the mismatch is caught on the device before anything is
        // sent.
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
    }

    /** Asks for a code for PHONE on the first screen, types it and opens the second screen. */
    private static FindPwdNextActivity verifiedCode(FindPwdActivity find) {
        // Requesting a code for PHONE makes the server record it. The test then reads it back
        // instead of knowing it in advance.
        type(find, R.id.et_phone_find_pwd, PHONE);
        find.findViewById(R.id.tv_get_verifyCode_pwd).performClick();
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        type(find, R.id.et_verify_code_pwd, StubServer.lastSmsCode(PHONE));
        find.findViewById(R.id.bt_next_findPwd).performClick();
        return next(find, FindPwdNextActivity.class);
    }
}
