/*
 * Static logging helper under one fixed tag that writes debug output only when debugEnabled is set
 * and error output always.
 */
package com.velmetro.adlib;

import android.util.Log;

public class IdLogger {
    public static boolean debugEnabled;

    public static void debug(String msg) {
        if (debugEnabled) {
            Log.d("IDHelper", msg);
        }
    }

    public static void logException(String msg, Exception e) {
        // Falls back to the localized message when getMessage returns null.
        String exceptionMsg = e.getMessage() != null ? e.getMessage() : e.getLocalizedMessage();
        Log.e("IDHelper", msg + ":" + exceptionMsg);
    }

    public static void logError(String msg) {
        Log.e("IDHelper", msg);
    }
}
