/*
 * Covers the login screen: that the launcher resolves to it, a login into MainActivity, automatic
 * login on the next start, checks on empty fields, and refusal messages. It also checks the log
 * events the stub server records. Each refusal case records how many events existed before it, so
 * only the events it causes are examined. logIn, next, waitFor and the shared accounts come from
 * AppTest.
 */
package com.syviza.sanhaopad.activity;

import android.content.Intent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.base.AppApplication;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import com.syviza.sanhaopad.AppTest;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    @Test
    public void launcherOpensLoginScreenThroughTheApplication() {
        // The application object from the manifest must be AppApplication, and its static instance
        // must be that same object.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.getInstance());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // The four login controls must be visible as soon as setup() returns.
        for (int id : new int[]{R.id.et_username, R.id.et_password, R.id.cb_show_password, R.id.activity_login_login}) {
            View view = activity.findViewById(id);
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }

    @Test
    public void logsInWithPhoneAndPasswordToTheMainScreen() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        // The saved phone and the non-empty session show that the login was stored in shared
        // preferences.
        assertEquals(STUDENT, SharedPreferencesUtil.getStringData(main, "tel", ""));
        assertTrue(SharedPreferencesUtil.getStringData(main, "user_session", "").length() > 0);
    }

    @Test
    public void savedAccountLogsInByItselfOnTheNextStart() {
        // The first login leaves saved credentials behind. A fresh LoginActivity then fills in the
        // phone and goes on to MainActivity without a click.
        logIn(STUDENT, PASSWORD);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(STUDENT, ((EditText) again.findViewById(R.id.et_username)).getText().toString());
        next(again, MainActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void emptyFieldsShakeAndToastWithoutARequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Both fields are empty, so each one shakes and shows its own toast on a single click.
        login.findViewById(R.id.activity_login_login).performClick();
        assertTrue(login.findViewById(R.id.et_username).getAnimation() instanceof TranslateAnimation);
        assertTrue(login.findViewById(R.id.et_password).getAnimation() instanceof TranslateAnimation);
        assertTrue(ShadowToast.showedToast("账户不能为空"));
        assertTrue(ShadowToast.showedToast("密码不能为空"));

        // A password alone is still refused, and nothing is sent.
        ((EditText) login.findViewById(R.id.et_password)).setText(PASSWORD);
        login.findViewById(R.id.activity_login_login).performClick();
        // Three toasts: two from the first click and one more from the second, which still lacks
        // the account. This shows the password check passed and nothing else was toasted.
        assertEquals(3, ShadowToast.shownToastCount());
        // A condition that is already true still idles the looper once, giving any queued start a
        // chance to appear before the check.
        waitFor(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refusedLoginsToastTheReason() {
        // Each row holds a phone, a password and the expected toast: a wrong password, an unknown
        // account, and a teacher account in the student app.
        String[][] cases = {
                {STUDENT, "654321", "密码错误"},
                {"13800000098", PASSWORD, "帐号输入错误，请检查修改"},
                {"13900000001", PASSWORD, "该账号为老师身份，请在老师版登录"},
        };
        for (String[] c : cases) {
            // Events recorded so far. Only those after this index belong to this case.
            int before = StubServer.events().size();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_username)).setText(c[0]);
            ((EditText) login.findViewById(R.id.et_password)).setText(c[1]);
            login.findViewById(R.id.activity_login_login).performClick();
            waitFor(() -> c[2].equals(latestToastText()));
            // The screen hears of each refusal, the teacher account's too, and reports it.
            waitFor(() -> {
                List<String> events = StubServer.events();
                return events.subList(before, events.size()).stream()
                        .anyMatch(e -> e.contains("\"event\":\"login\",\"action\":\"3\""));
            });
            // Refused logins keep the screen open and store no encoded password.
            assertFalse(login.isFinishing());
            assertEquals("", SharedPreferencesUtil.getStringData(login, "encodePwd", ""));
        }
    }

    @Test
    public void loginIsReportedToTheLogEndpoint() {
        int before = StubServer.events().size();
        logIn(STUDENT, PASSWORD);
        // A one-element array lets the lambda hand back its result. If several matching events
        // arrive, the last one wins.
        JsonObject[] done = new JsonObject[1];
        waitFor(() -> {
            List<String> events = StubServer.events();
            for (String text : events.subList(before, events.size())) {
                JsonObject event = JsonParser.parseString(text).getAsJsonObject();
                JsonObject et = event.getAsJsonObject("et");
                // Action 2 is the event this test checks after a successful login. The refusal
                // test looks for action 3 instead.
                if ("login".equals(et.get("event").getAsString()) && "2".equals(et.get("action").getAsString())) {
                    done[0] = event;
                }
            }
            return done[0] != null;
        });
        JsonObject common = done[0].getAsJsonObject("common");
        assertEquals(STUDENT, common.get("uid").getAsString());
        // The common block must name the student account, the "stu" ap value and the android os.
        assertEquals("stu", common.get("ap").getAsString());
        assertEquals("android", common.get("os").getAsString());
    }
}
