/*
 * Lazily created singleton that reads and writes strings through PrefsHelper in one preferences
 * file. The first caller's context creates the instance, and the instance keeps only that
 * context's application context. Contexts passed on later calls are ignored, and no activity is
 * held.
 */
package com.velmetro.adlib;

import android.content.Context;

/** 广告缓存存储: string values by key, kept in the SDK's preferences file. */
public final class AdStore {
    private static final String FILE = "meltavik_ad_store";
    private static AdStore instance;
    private final Context context;

    private AdStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AdStore getInstance(Context context) {
        if (instance == null) {
            instance = new AdStore(context);
        }
        return instance;
    }

    public String read(String key) {
        return PrefsHelper.getString(context, FILE, key);
    }

    public void write(String key, String value) {
        PrefsHelper.putString(context, FILE, key, value);
    }
}
