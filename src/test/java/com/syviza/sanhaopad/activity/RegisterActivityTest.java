/*
 * Covers registration: the SMS code and password on RegisterActivity, the profile on
 * Register2Activity, then a login showing the saved profile. It also checks each refusal and the
 * terms page. clickText and type are static helpers that FindPwdActivityTest imports too. The SMS
 * code is read back from StubServer.lastSmsCode, so the flow uses the code the server actually
 * issued.
 */
package com.syviza.sanhaopad.activity;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {

    /** Clicks the view that shows text (the login screen's links have no id). */
    static void clickText(Activity activity, String text) {
        // Collects every view under the decor view whose text matches, in tree order, and clicks
        // the first. With no match, get(0) throws IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * The id must name an EditText; any other view throws ClassCastException.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registersWithAnSmsCodeThenTheProfileAndTheNewAccountLogsIn() {
        // A number used only by this test, so the registration is not refused as already taken.
        String phone = "13800000099";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickText(login, "注册账号");
        RegisterActivity register = next(login, RegisterActivity.class);

        type(register, R.id.et_phone_register, phone);
        register.findViewById(R.id.get_verification_code).performClick();
        waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a code is sent, the button stops taking clicks, which prevents a second request.
        assertFalse(register.findViewById(R.id.get_verification_code).isClickable());
        type(register, R.id.et_verifyCode_register, StubServer.lastSmsCode(phone));
        type(register, R.id.et_password_register, "abc123");
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        register.findViewById(R.id.bt_next_register).performClick();

        Register2Activity step2 = next(register, Register2Activity.class);
        // The first registration screen finishes once step 2 opens, so back does not return to it.
        assertTrue(register.isFinishing());
        type(step2, R.id.et_student_name, "孙小新");
        ((RadioButton) step2.findViewById(R.id.rb_sex_female)).setChecked(true);
        type(step2, R.id.et_course_cat, "数学");
        step2.findViewById(R.id.btn_register_finish).performClick();
        started(step2, MainActivity.class);
        assertTrue(step2.isFinishing());

        // The new account logs in, and its profile pane shows what step 2 stored on the server.
        MainActivity main = logIn(phone, "abc123");
        ((RadioButton) main.findViewById(R.id.rb_tab_setting)).setChecked(true);
        // The profile fields are filled from the server after login, so this waits for the name
        // before checking the other fields at once.
        waitFor(() -> "孙小新".equals(((TextView) main.findViewById(R.id.et_profile_name)).getText().toString()));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_profile_female)).isChecked());
        assertEquals("数学", ((TextView) main.findViewById(R.id.et_profile_course_cat)).getText().toString());
        assertEquals(phone, ((TextView) main.findViewById(R.id.tv_profile_mobile)).getText().toString());
    }

    @Test
    public void refusesATakenPhoneAWrongCodeAndAMissingAgreement() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // An empty phone is refused on the device, with its toast shown synchronously.
        register.findViewById(R.id.get_verification_code).performClick();
        assertEquals("手机号码不能空", ShadowToast.getTextOfLatestToast());

        // A registered number gets no code.
        String lastCode = StubServer.lastSmsCode(STUDENT);
        type(register, R.id.et_phone_register, STUDENT);
        register.findViewById(R.id.get_verification_code).performClick();
        waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(lastCode, StubServer.lastSmsCode(STUDENT));

        type(register, R.id.et_phone_register, "13800000098");
        type(register, R.id.et_verifyCode_register, "000000x");
        type(register, R.id.et_password_register, "abc123");
        // The agreement is checked before the code, so this refusal happens on the device without
        // asking the server.
        register.findViewById(R.id.bt_next_register).performClick();
        assertEquals("请同意示例网用户协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        register.findViewById(R.id.bt_next_register).performClick();
        // With the agreement checked, the wrong code reaches the server and is refused there, and
        // no next screen is started.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
        // A refused registration leaves no password for the next start to log in with.
        assertEquals("", SharedPreferencesUtil.getStringData(register, "encodePwd", ""));
    }

    @Test
    public void serviceTermsOpenFromTheRegisterScreen() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.yonghuxieyi).performClick();
        ServiceTermsActivity terms = next(register, ServiceTermsActivity.class);
        assertEquals("服务条款", ((TextView) terms.findViewById(R.id.tv_title)).getText().toString());
        WebView page = terms.findViewById(R.id.serviceterms_webview_pad);
        // The terms screen loads its page from a fixed address rather than from the app's
        // resources.
        assertEquals("https://s.eduapp.example/app/android/wztk.html", shadowOf(page).getLastLoadedUrl());
        // The back arrow closes the terms screen.
        terms.findViewById(R.id.iv_back_finish).performClick();
        assertTrue(terms.isFinishing());
    }
}
