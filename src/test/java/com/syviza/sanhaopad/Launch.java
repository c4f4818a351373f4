/*
 * Drives the app once, outside the test suite. main starts the stub servers in this JVM, then runs
 * start() through JUnit so that AppTestRunner, @Config and native graphics apply. start() opens
 * the manifest's launcher activity and lets pending main-looper work finish. It then walks the
 * view tree to print every visible text and renders the decor view to a PNG file.
 */
package com.syviza.sanhaopad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host: starts the stand-in servers, then launches the manifest's launcher
 * activity in Robolectric, prints the texts on its screen and saves it to target/screen.png.
 * Run it with `mvn -B test-compile exec:exec@start` (see README.md); it is not one of the tests.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * StubServer.start() must come before the JUnit run, because the launched screen talks to
     * those servers. AppTestRunner keeps that one instance shared with the sandbox.
     */
    public static void main(String[] args) {
        StubServer.start();
        // Running this class through JUnitCore, rather than calling start() directly, is what gets
        // the @RunWith runner and the @Config screen qualifiers applied.
        Result result = new JUnitCore().run(Launch.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        // Exits with 0 only when every test passed, so a shell or build step can see the outcome.
        // Failure traces have already gone to stderr.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Resolves the launcher the same way the platform does, from the manifest's launcher
        // intent for this package. No activity class is named here.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher component were not an Activity.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() moves the activity through create, start, resume and making it visible, so the
        // decor view is attached and laid out.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs the tasks still queued on the main looper, such as posted callbacks, before the
        // screen is read.
        shadowOf(activity.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which follows from the w1280dp-h800dp
        // qualifiers. At mdpi one dp is one pixel.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the JVM's working directory, so the file lands in
        // target/ only when run from the project root.
        File screen = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(screen)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + screen.getAbsolutePath());
    }

    /**
     * Depth-first walk that prints in layout order. An invisible or gone view is skipped together
     * with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Falls back to the hint when the text is empty, so empty input fields still show what
            // they ask for. A view with neither prints nothing.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
