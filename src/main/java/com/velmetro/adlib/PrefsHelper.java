/*
 * Each call opens the named private preferences file again, and every write is a single-key apply.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.content.SharedPreferences;

/** SharedPreferences 读写 */
public final class PrefsHelper {
    private PrefsHelper() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String file, String key) {
        // A missing key reads as 0, so a stored 0 looks the same as an absent key.
        return prefs(context, file).getLong(key, 0L);
    }

    public static void putLong(Context context, String file, String key, long value) {
        // apply updates memory at once and writes to disk later, so a read right after sees the
        // new value.
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String file, String key) {
        // A missing key reads as null.
        return prefs(context, file).getString(key, null);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }
}
