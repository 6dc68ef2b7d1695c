/*
 * Thin wrapper over android.util.Log with one fixed tag: log writes debug messages, and the error
 * methods write errors with their stack traces.
 */
package com.velmetro.adlib;

import android.util.Log;

/** SDK 日志 */
public final class SdkLog {
    private static final String TAG = "MeltavikSDK";

    private SdkLog() {
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(Throwable t) {
        // String.valueOf keeps a null throwable from throwing here.
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void error(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void logError(Exception e) {
        error(e);
    }
}
