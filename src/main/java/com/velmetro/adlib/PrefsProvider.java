/*
 * Every call gets the file through SdkConfig's context, so SdkConfig must already hold a context
 * before the first read or write.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own SharedPreferences file. */
public final class PrefsProvider {
    public static final String FILE = "meltavik_sdk_config1";

    private PrefsProvider() {
    }

    public static SharedPreferences getPreferences() {
        return SdkConfig.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
