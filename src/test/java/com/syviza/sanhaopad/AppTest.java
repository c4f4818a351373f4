package com.syviza.sanhaopad;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syviza.sanhaopad.activity.LoginActivity;
import com.syviza.sanhaopad.activity.MainActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that drive the app's screens against the stand-in servers.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public abstract class AppTest {

    public static final String STUDENT = "13800000001";
    public static final String PASSWORD = "123456";

    @BeforeClass
    public static void startServers() {
        StubServer.start();
    }

    /** Runs the main looper, where the HTTP answers arrive, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest toast's text; AndroidUtilCode's ToastUtils puts it in its own view's message TextView. */
    public static String latestToastText() {
        Toast toast = ShadowToast.getLatestToast();
        TextView message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message == null ? ShadowToast.getTextOfLatestToast() : message.getText().toString();
    }

    /** The next activity of the given type that activity started, built and shown. */
    public static <T extends Activity> T next(Activity activity, Class<T> type) {
        return Robolectric.buildActivity(type, started(activity, type)).setup().get();
    }

    /** The next Intent that started an activity of the given type; others started meanwhile (the update dialog) are passed over. */
    public static Intent started(Activity activity, Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && started[0].getComponent() != null && type.getName().equals(started[0].getComponent().getClassName()));
        return started[0];
    }

    /**
     * Logs in through the login screen and opens the main screen it starts (activities that
     * earlier screens started, e.g. an earlier main screen's update dialog, are passed over).
     */
    public static MainActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.activity_login_login).performClick();
        return next(login, MainActivity.class);
    }
}
