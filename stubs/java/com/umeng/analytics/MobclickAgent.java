/* Stand-in for the Umeng analytics SDK (com.umeng.analytics): sends nothing; the page calls go to the log (stubs/). */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private MobclickAgent() {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onPageStart(String viewName) {
        Log.i(TAG, "onPageStart " + viewName);
    }

    public static void onPageEnd(String viewName) {
        Log.i(TAG, "onPageEnd " + viewName);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
