package com.syviza.sanhaopad.activity;

import android.content.Intent;
import android.view.View;

import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.base.AppApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.syviza.sanhaopad.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
public class LoginActivityTest {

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
}
