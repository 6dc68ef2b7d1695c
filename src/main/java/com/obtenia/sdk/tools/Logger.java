/*
 * Wraps android.util.Log and checks the SDK config on every debug or info call, so a change to the
 * debug setting takes effect immediately.
 */
package com.obtenia.sdk.tools;

import android.util.Log;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.config.ObteniaAdConfig;

/**
 * SDK 日志工具，d/e 与 debug/error/info 两套名称写到同一个 logcat。
 * 调试与信息日志只在配置为调试模式（ObteniaAdConfig.withDebug(true)）或初始化前输出，错误日志总是输出。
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

    private static boolean isDebug() {
        ObteniaAdConfig adConfig = ObteniaAdSdk.getAdConfig();
        // Before a config exists, debug and info messages are printed, so messages from early
        // setup are not lost.
        return adConfig == null || adConfig.isDebug();
    }

    public static void debug(String tag, String msg) {
        if (isDebug()) {
            // String.valueOf prints a null message as "null" instead of passing null to Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (isDebug()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
