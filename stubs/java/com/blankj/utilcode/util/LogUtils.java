/* Stand-in for the AndroidUtilCode library (com.blankj.utilcode): logcat logging (stubs/). */
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    /** Logs the contents at INFO, tagged with the caller's class name. */
    public static void i(Object... contents) {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        String tag = caller.getClassName().substring(caller.getClassName().lastIndexOf('.') + 1);
        StringBuilder sb = new StringBuilder();
        for (Object c : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.valueOf(c));
        }
        Log.i(tag, sb.toString());
    }
}
