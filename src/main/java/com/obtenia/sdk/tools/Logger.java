package com.obtenia.sdk.tools;

import android.util.Log;

/**
 * SDK 日志工具，d/e 与 debug/error/info 两套名称写到同一个 logcat。
 */
public final class Logger {

    private Logger() {
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
