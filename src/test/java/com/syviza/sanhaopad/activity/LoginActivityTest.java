package com.syviza.sanhaopad.activity;

import android.content.Intent;
import android.view.View;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.base.AppApplication;
import com.syviza.sanhaopad.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import com.syviza.sanhaopad.AppTest;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

    @Test
    public void launcherOpensLoginScreenThroughTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppApplication.getInstance());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        for (int id : new int[]{R.id.et_username, R.id.et_password, R.id.cb_show_password, R.id.activity_login_login}) {
            View view = activity.findViewById(id);
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }

    @Test
    public void logsInWithPhoneAndPasswordToTheMainScreen() {
        MainActivity main = logIn(STUDENT, PASSWORD);
        assertEquals(STUDENT, SharedPreferencesUtil.getStringData(main, "tel", ""));
        assertTrue(SharedPreferencesUtil.getStringData(main, "user_session", "").length() > 0);
    }
}
