/*
 * Drives the settings tab of a logged-in main screen through Robolectric. It reads the account
 * header, swaps the panes hosted in the settings fragment's child fragment manager, opens the
 * agreement pages, toggles eye protection, changes the password and logs out. settingsTab and pane
 * are the shared helpers: settingsTab checks the tab button and picks the fragment by its tag, and
 * pane waits until a tagged child fragment is both attached and visible. The password test runs
 * against a seed account and ends by setting its password back to PASSWORD, so logging in with it
 * still works.
 */
package com.syviza.sanhaopad.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;
import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.activity.LoginActivity;
import com.syviza.sanhaopad.activity.MainActivity;
import com.syviza.sanhaopad.activity.ServiceTermsActivity;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountSettingFragmentTest extends AppTest {

    /** Seed account with a profile, an avatar and class hours; ProfileFragmentTest edits its profile but not its name. */
    static final String PROFILE_ACCOUNT = "13800000004";

    /** Opens the settings tab (tab 4) of a main screen. */
    static Fragment settingsTab(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.rb_tab_setting)).setChecked(true);
        return main.getSupportFragmentManager().findFragmentByTag("AccountSettingFragment");
    }

    /**
     * Returns the child pane with the tag once it is visible. A pane that exists but is hidden
     * keeps the wait going, which is how the tests tell the active pane from the others.
     */
    private static Fragment pane(Fragment settings, String tag) {
        Fragment[] pane = new Fragment[1];
        // The one-element array lets the lambda store the lookup result, since a lambda can only
        // capture effectively final locals. The null check runs first, so isVisible is never
        // called on a missing pane.
        waitFor(() -> (pane[0] = settings.getChildFragmentManager().findFragmentByTag(tag)) != null && pane[0].isVisible());
        return pane[0];
    }

    @Test
    public void showsTheAccountAndOpensItsPanesAndPages() {
        // PROFILE_ACCOUNT is used because it has the name, class hours and avatar checked below.
        MainActivity main = logIn(PROFILE_ACCOUNT, PASSWORD);
        Fragment settings = settingsTab(main);
        TextView name = main.findViewById(R.id.tv_user_name_account);
        waitFor(() -> "Hi,郑小南".equals(name.getText().toString()));
        // 30 and 10 class units are 15 hours, 5 of them used.
        TextView hours = main.findViewById(R.id.tv_class_hour_account);
        waitFor(() -> "已上课时 5 节　剩余课时 10 节".equals(hours.getText().toString()));
        // The avatar from the server, cropped to the 72 px view (the placeholder is 48 px).
        RoundedImageView head = main.findViewById(R.id.rdIv_headIcon);
        waitFor(() -> ((RoundedDrawable) head.getDrawable()).getSourceBitmap().getWidth() == 72);
        // Read without waiting: unlike the name, hours and avatar, the version label must already
        // be set when the tab opens.
        assertEquals("版本:1.0", ((TextView) main.findViewById(R.id.version_name)).getText().toString());
        // The profile pane is the one shown before any row is tapped. It is kept so the test can
        // check below that opening another pane hides it.
        Fragment profile = pane(settings, "ProfileFragment");

        main.findViewById(R.id.rl_about_sanhaopad).performClick();
        pane(settings, "AboutSyvizaFragment");
        assertFalse(profile.isVisible());

        // pages and rows are parallel. Row i must open a ServiceTermsActivity whose title is
        // pages[i][0] and whose WebView last loaded the base address plus pages[i][1].
        String[][] pages = {{"用户协议", "wztk1.html"}, {"隐私协议", "wztk2.html"}};
        int[] rows = {R.id.rl_user_agreement, R.id.rl_privacy_agreement};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // started returns the intent the main screen fired. Building the page from that same
            // intent checks that its extras pick the right title and file.
            Intent intent = started(main, ServiceTermsActivity.class);
            ServiceTermsActivity page = Robolectric.buildActivity(ServiceTermsActivity.class, intent).setup().get();
            assertEquals(pages[i][0], ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            WebView web = page.findViewById(R.id.serviceterms_webview_pad);
            assertEquals("https://s.eduapp.example/app/android/" + pages[i][1], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void eyeProtectToggleShowsTheCoverAndIsSaved() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        settingsTab(main);
        // The defaults passed to getBooleanData are the opposite of the expected value, so each
        // assertion fails if the toggle never wrote the key: true must be stored after the first
        // tap, and false after the second.
        main.findViewById(R.id.togbtnEyeProtect).performClick();
        // The cover is the latest dialog. Keeping the reference lets the second tap be checked
        // against the same dialog.
        Dialog cover = ShadowDialog.getLatestDialog();
        assertTrue(cover.isShowing());
        assertTrue(SharedPreferencesUtil.getBooleanData(main, "isEyeProtect", false));

        main.findViewById(R.id.togbtnEyeProtect).performClick();
        assertFalse(cover.isShowing());
        assertFalse(SharedPreferencesUtil.getBooleanData(main, "isEyeProtect", true));
    }

    @Test
    public void changesThePasswordAfterCheckingTheOldOne() {
        String phone = "13800000002";
        MainActivity main = logIn(phone, PASSWORD);
        Fragment settings = settingsTab(main);
        main.findViewById(R.id.rl_modify_pwd).performClick();
        pane(settings, "ModifyPwdFragment");

        // Each row holds the current password, the new one, the repeated new one and the toast it
        // must produce. A 3-character password is below the 6 to 20 range, abc789 and abc780 do
        // not match, and 111111 is not the account's current password.
        String[][] refused = {
                {PASSWORD, "abc", "abc", "请输入6-20位的数字/字母/字符,新密码"},
                {PASSWORD, "abc789", "abc780", "密码输入不一致"},
                {"111111", "abc789", "abc789", "旧密码错误"},
        };
        for (String[] c : refused) {
            submitPassword(main, c[0], c[1], c[2]);
            // The enhanced-for variable c is effectively final on each pass, so the lambda can
            // capture it. Each wait passes only when that case's own toast is the latest one.
            waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
        }
        // None of the refused submits may close the main screen.
        assertFalse(main.isFinishing());

        submitPassword(main, PASSWORD, "abc789", "abc789");
        // The success path is checked three ways: a LoginActivity intent, the confirmation toast
        // and the main screen finishing.
        started(main, LoginActivity.class);
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // The saved login is cleared, so the login screen waits for the new password.
        assertEquals("", SharedPreferencesUtil.getStringData(main, "encodePwd", ""));

        // The main screen is closed before the replies come: they still log out to the new password.
        ActivityController<MainActivity> gone = Robolectric.buildActivity(MainActivity.class, logIn(phone, "abc789").getIntent()).setup();
        Fragment open = settingsTab(gone.get());
        gone.get().findViewById(R.id.rl_modify_pwd).performClick();
        pane(open, "ModifyPwdFragment");
        // Sets the password back to PASSWORD from the second screen, which is then destroyed
        // before the replies can arrive.
        submitPassword(gone.get(), "abc789", PASSWORD, PASSWORD);
        // pause, stop and destroy run in lifecycle order on the controller, which is why this
        // screen is built through Robolectric.buildActivity rather than taken straight from logIn.
        gone.pause().stop().destroy();
        started(gone.get(), LoginActivity.class);
        // Logging in with PASSWORD proves that the change sent from the destroyed screen went
        // through, and it leaves the account as the seed had it.
        logIn(phone, PASSWORD);
    }

    @Test
    public void aRecreatedScreenShowsOnlyTheProfilePane() {
        // Built through a controller so that recreate can be called; the intent of a logged-in
        // screen from logIn is reused.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, logIn(STUDENT, PASSWORD).getIntent()).setup();
        Fragment before = settingsTab(main.get());
        main.get().findViewById(R.id.rl_modify_pwd).performClick();
        pane(before, "ModifyPwdFragment");
        // recreate replaces the activity, so the settings fragment must be looked up again in the
        // new fragment manager rather than reused from before.
        main.recreate();
        Fragment settings = main.get().getSupportFragmentManager().findFragmentByTag("AccountSettingFragment");
        pane(settings, "ProfileFragment");
        // The password pane is restored with the activity but hidden. findFragmentByTag must still
        // find it, or this line throws.
        assertFalse(settings.getChildFragmentManager().findFragmentByTag("ModifyPwdFragment").isVisible());
    }

    /**
     * Fills the three password fields of the visible ModifyPwdFragment and taps submit. It returns
     * at once, so callers then wait for a toast or a started activity.
     */
    private static void submitPassword(MainActivity main, String current, String newOne, String again) {
        ((EditText) main.findViewById(R.id.et_password_current)).setText(current);
        ((EditText) main.findViewById(R.id.et_password_new)).setText(newOne);
        ((EditText) main.findViewById(R.id.et_password_again)).setText(again);
        main.findViewById(R.id.bt_submit_pwd).performClick();
    }

    @Test
    public void logOutClearsTheSessionAndPasswordAndReturnsToLogin() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        settingsTab(main);
        main.findViewById(R.id.rl_logout_account).performClick();
        // The logout row only opens a confirmation dialog; tapping its positive button is what
        // logs out.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent intent = started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // Both the session key and the saved password key must read as empty. They are read with
        // an empty default, so a missing key also passes.
        assertEquals("", SharedPreferencesUtil.getStringData(main, "user_session", ""));
        assertEquals("", SharedPreferencesUtil.getStringData(main, "encodePwd", ""));
        // The login screen is built from the intent that logout fired. It must keep the account
        // name but not the password.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(STUDENT, ((EditText) login.findViewById(R.id.et_username)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());
    }
}
