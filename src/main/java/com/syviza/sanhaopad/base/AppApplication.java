/*
 * Sets up app-wide state when the process starts and owns the single eye-protection overlay.
 * onCreate stores the singleton and initialises the utility, download and analytics libraries
 * before any activity runs. createEyeProtectDialog and dismissDialog keep at most one overlay in
 * the eyeProtectDialog field.
 */
package com.syviza.sanhaopad.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.syviza.sanhaopad.report.BigDataActionUtil;

/**
 * The app's Application: the app-wide Context, the set-up of the download and analytics helpers,
 * and the eye-protect cover that the settings toggle shows over the screen.
 */
public class AppApplication extends Application {

    /**
     * Set in onCreate, so it is null only before the Application has been created.
     */
    private static AppApplication instance;

    /**
     * Null when no overlay exists; the dialog is tied to the activity it was created for.
     */
    private Dialog eyeProtectDialog;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        FileDownloader.setup(this);
        BigDataActionUtil.init(this);
    }

    /**
     * Lays a warm, see-through cover over the activity's window. It takes no touches, so the
     * screen under it still works.
     */
    public void createEyeProtectDialog(Activity activity) {
        // Removing the old overlay first keeps only one on screen and lets the overlay move to a
        // new activity.
        dismissDialog();
        eyeProtectDialog = new Dialog(activity);
        eyeProtectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = eyeProtectDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.argb(0x40, 0xFF, 0xB0, 0x00)));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Dialogs dim what is behind them by default; clearing the flag leaves only the tint.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Back does not close the overlay; dismissDialog is the way to remove it.
        eyeProtectDialog.setCancelable(false);
        eyeProtectDialog.show();
    }

    public void dismissDialog() {
        if (eyeProtectDialog != null) {
            if (eyeProtectDialog.isShowing()) {
                eyeProtectDialog.dismiss();
            }
            eyeProtectDialog = null;
        }
    }
}
