package tv.buka.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Describes this device for the subscribe descriptor.
 */
public class DeviceUtils {

    /**
     * The Android ID; null when the platform gives none.
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * System name and release, e.g. "Android 15".
     */
    public static String getOperatingSystem() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
