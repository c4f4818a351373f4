package com.syviza.sanhaopad.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every saved value of the app lives in the one preferences file "config". Writes are committed
 * before the call returns.
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveStringData(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static String getStringData(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void saveBooleanData(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanData(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    /**
     * Used by UserHolderUtil on logout.
     */
    static void removeData(Context context, String... keys) {
        SharedPreferences.Editor editor = getSp(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.commit();
    }
}
