/*
 * Prefixes each message with the calling method name before logging it under the tag.
 */
package com.pririrex.monitor.utils

import android.util.Log

object LogUtil {
    fun d(tag: String, method: String, msg: String) {
        Log.d(tag, "$method: $msg")
    }

    fun e(tag: String, method: String, msg: String) {
        Log.e(tag, "$method: $msg")
    }
}
