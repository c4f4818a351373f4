/*
 * Reads the running app's version code and version name from the package manager. If the package
 * lookup throws NameNotFoundException, the error is logged and 0 or an empty string is returned.
 */
package com.syviza.sanhaopad.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

public class AppUtils {

    /**
     * 获取当前应用mVersionCode
     *
     * @param context
     * @return
     */
    public static long getAppVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // On API 28 and above, getLongVersionCode also includes the major part. Older levels
            // read the int field, which that API level deprecates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionCode;
    }

    /**
     * 获取当前应用版本号
     *
     * @param context
     * @return
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionName is copied as the package manager gives it, so a package without one
            // yields null rather than the empty default.
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }
        return versionName;
    }

}
