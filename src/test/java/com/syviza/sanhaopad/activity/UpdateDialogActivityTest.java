package com.syviza.sanhaopad.activity;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.syviza.sanhaopad.AppTest;
import com.syviza.sanhaopad.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateDialogActivityTest extends AppTest {

    @Test
    public void newerVersionOpensTheDialogAndTheApkGoesToTheInstaller() {
        Application app = RuntimeEnvironment.getApplication(); org.robolectric.shadows.ShadowLog.stream = System.out; com.liulishuo.filedownloader.util.FileDownloadLog.NEED_LOG = true;
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The download service runs in its own process on a device; here the system's part, binding
        // it, is played in this process.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));

        MainActivity main = logIn(STUDENT, PASSWORD);
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class,
                started(main, UpdateDialogActivity.class)).setup().get();
        assertEquals("1. 优化上课体验\n2. 修复已知问题", ((TextView) dialog.findViewById(R.id.desc)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_force_update).getVisibility());

        dialog.findViewById(R.id.btn_update).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(dialog).getNextStartedActivity()) != null);
        System.out.println("INSTALL " + install[0] + " " + install[0].getData());
    }
}
