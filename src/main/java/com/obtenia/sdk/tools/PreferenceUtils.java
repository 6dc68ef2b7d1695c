/*
 * Keeps all SDK values in one private preferences file. Every write uses apply, which writes to
 * disk in the background while later reads see the new value at once. All values share one key
 * namespace, including download file names stored by saveTotalBytes.
 */
package com.obtenia.sdk.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences 读写
 */
public final class PreferenceUtils {
    private static final String PREF_NAME = "obtenia_sdk";

    private PreferenceUtils() {
    }

    /**
     * The preferences are looked up from the context on every call rather than cached.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Same as putString. The put overloads choose the stored type from the argument type.
     */
    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /**
     * 以文件名为键保存下载文件的总字节数，FetchAdHelper.downloadFile 据此判断缓存是否完整。
     */
    public static void saveTotalBytes(Context context, String fileName, long totalBytes) {
        // For example, a file named "a.apk" of 1048576 bytes is stored as the long 1048576 under
        // the key "a.apk".
        putLong(context, fileName, totalBytes);
    }
}
