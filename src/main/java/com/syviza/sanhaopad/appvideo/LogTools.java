/*
 * Wraps android.util.Log with a global isDebug switch, a default tag for the one-argument calls
 * and a placeholder text for empty messages. Non-empty messages go through show, which splits them
 * into chunks of at most 4000 characters. The level methods differ only in which Log call they end
 * up making.
 */
package com.syviza.sanhaopad.appvideo;

import android.text.TextUtils;
import android.util.Log;

/**
 * 输出Log类型信息控制
 */

public class LogTools {
    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private LogTools() {
        /* cannot be instantiated **/
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    /**
     * Public and mutable: setting it false silences every method here except show, which logs
     * whenever it is called directly.
     */
    public static boolean isDebug = true;// 是否需要打印log
    private static final String TAG = "LogShow";
    private static final String MSG = "Null_Default: Data is null!";
    //下面五个是默认tag的函数
    public static void i(String msg) {
        if (isDebug) {
            // An empty or null message logs the placeholder under the default tag without going
            // through show.
            if (TextUtils.isEmpty(msg)) {
                Log.i(TAG, MSG);
            } else {
                show(msg, "i", TAG);
            }
        }
    }

    public static void d(String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg)) {
                Log.d(TAG, MSG);
            } else {
                show(msg, "d", TAG);
            }
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg)) {
                Log.e(TAG, MSG);
            } else {
                show(msg, "e", TAG);
            }
        }
    }

    public static void w(String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg)) {
                Log.w(TAG, MSG);
            } else {
                show(msg, "w", TAG);
            }
        }
    }

    public static void v(String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg)) {
                Log.v(TAG, MSG);
            } else {
                show(msg, "v", TAG);
            }
        }
    }
    //下面五个是自定义tag的函数
    public static void i(String tag, String msg) {
        if (isDebug) {
            // An empty tag or message falls back to the defaults, so these overloads always log
            // something while isDebug is true.
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            if (TextUtils.isEmpty(msg)) {
                msg = MSG;
            }

            show(msg, "i", tag);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            if (TextUtils.isEmpty(msg)) {
                msg = MSG;
            }

            show(msg, "d", tag);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            if (TextUtils.isEmpty(msg)) {
                msg = MSG;
            }

            show(msg, "e", tag);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            if (TextUtils.isEmpty(msg)) {
                msg = MSG;
            }

            show(msg, "w", tag);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(tag)) {
                tag = TAG;
            }
            if (TextUtils.isEmpty(msg)) {
                msg = MSG;
            }

            show(msg, "v", tag);
        }
    }

    /**
     * Example: a 9000-character message is logged as three entries, characters 0–3999, 4000–7999
     * and 8000–8999. An empty message logs nothing because the loop body never runs, and a null
     * one throws NullPointerException.
     */
    public static void show(String msg, String type, String tag) {  // 字符串长度大于4000时分段输出
        int end;
        for (int start = 0; start < msg.length(); start = end) {
            end = start + 4000;
            String temp = "";
            if (msg.length() <= end) {
                temp = msg.substring(start);
            } else {
                temp = msg.substring(start, end);
            }
            if ("i".equals(type)) {
                Log.i(tag, temp);
            } else if ("d".equals(type)) {
                Log.d(tag, temp);
            } else if ("e".equals(type)) {
                Log.e(tag, temp);
            } else if ("w".equals(type)) {
                Log.w(tag, temp);
            } else {
                Log.v(tag, temp);
            }
        }
    }
}
