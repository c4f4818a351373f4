/*
 * Checks the in-app update dialog. The first test logs in while the server offers a newer version,
 * then taps update. It lets the download service run in the test process and advances the main
 * looper until the dialog starts the installer. It then checks the installer intent and the
 * downloaded file. The second test builds the dialog from a hand-made bean, once unforced and once
 * forced. It checks whether an outside touch or Back closes the dialog and which buttons show.
 */
package com.syviza.sanhaopad.activity;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;
import com.syviza.sanhaopad.bean.AppDescBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateDialogActivityTest extends AppTest {

    @Test
    public void newerVersionOpensTheDialogAndTheDownloadedApkGoesToTheInstaller() throws Exception {
        // The device's part: storage permission and space, and binding the download service,
        // which runs in its own process on a device and here in this one.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers 1000 total, free and available blocks for external storage, so the storage has
        // free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // The manifest puts the download service in its own ":filedownloader" process, so a plain
        // in-process bind would not reach it without the next two steps.
        assertEquals("com.syviza.sanhaopad:filedownloader", app.getPackageManager().getServiceInfo(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), 0).processName);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        // Hands the in-process service's binder to any bindService for that component, so the
        // download library talks to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

        // The server has version 2, the app is version 1.
        MainActivity main = logIn(STUDENT, PASSWORD);
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class,
                started(main, UpdateDialogActivity.class)).setup().get();
        assertEquals("1. 优化上课体验\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        // The hidden force button shows this update is not forced, so the regular update button is
        // the one to click.
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_force_update).getVisibility());

        dialog.findViewById(R.id.btn_update).performClick();
        // A one-slot array lets the lambda store the intent it finds.
        Intent[] install = new Intent[1];
        // The library hands its callbacks to the main thread 10 ms apart: let that time pass.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each poll advances the clock 10 ms, then takes any activity the dialog started;
            // polling ends once the installer intent appears.
            return (install[0] = shadowOf(dialog).getNextStartedActivity()) != null;
        });
        assertEquals("已下载100%", ((TextView) dialog.findViewById(R.id.btn_update)).getText().toString());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri apk = install[0].getData();
        assertEquals("content", apk.getScheme());
        assertEquals("com.syviza.sanhaopad.fileProvider", apk.getAuthority());
        // The path is the provider root name "external" followed by the file's path under external
        // storage.
        assertEquals("/external/FileDownloader/ExampleApp.apk", apk.getPath());
        // The file the uri names (file_paths.xml: "external" is the external storage) is the
        // whole APK: each entry's CRC is checked as it is read.
        int entries = 0;
        File file = new File(Environment.getExternalStorageDirectory(), "FileDownloader/ExampleApp.apk");
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            // The counter grows in the loop's update part, once per entry.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; entries++) {
                // Reading each entry to its end makes ZipInputStream compare the CRC, and it
                // throws on a mismatch.
                zip.readAllBytes();
            }
        }
        assertEquals(2, entries);
    }

    @Test
    public void forcedUpdateBlocksBackAndTouchOutside() {
        // Runs once with force_upgrade 0 and once with 1.
        for (int force = 0; force <= 1; force++) {
            AppDescBean bean = new Gson().fromJson("{\"client_ver\":2,\"client_desc\":\"新版本\",\"force_upgrade\":" + force + "}", AppDescBean.class);
            UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), UpdateDialogActivity.class).putExtra("bean", bean)).setup().get();
            // An ACTION_UP at (-50, -50) lands outside the dialog window. Only the unforced dialog
            // finishes.
            dialog.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -50, -50, 0));
            assertEquals(force == 0, dialog.isFinishing());
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            // Both the down and the up key events are sent, as a real Back press sends them.
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertEquals(force == 0, dialog.isFinishing());
            // A forced update swaps the default button row for the single force button.
            assertEquals(force == 0 ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.linear_default_update).getVisibility());
            assertEquals(force == 0 ? View.GONE : View.VISIBLE, dialog.findViewById(R.id.btn_force_update).getVisibility());
        }
    }
}
