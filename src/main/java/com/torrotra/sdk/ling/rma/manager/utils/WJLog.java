/*
 * Writes messages at info level to the Android log under one fixed tag.
 */
package com.torrotra.sdk.ling.rma.manager.utils;

import android.util.Log;

public final class WJLog {
    private static final String TAG = "WJLog";

    public static void max(String msg) {
        Log.i(TAG, msg);
    }
}
