/*
 * Writes OAID debug messages to the Android info log under one tag, only while the static enable
 * switch is on.
 */
package com.obtenia.sdk.core.device.oaid;

import android.util.Log;

/**
 * 日志管理
 */
public final class OaidLogger {

    /* 打印标记 */
    private static final String TAG = "OAID";
    /* 是否打印日志 */
    private static boolean enable;

    /**
     * 打印调试日志
     */
    public static void log(Object msg) {
        if (!enable) {
            return;
        }
        // Null messages print as "<null>", so toString is never called on null.
        Log.i(TAG, msg != null ? msg.toString() : "<null>");
    }

}
