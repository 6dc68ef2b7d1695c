/*
 * Publishes the config in SdkConfig.instance, with its context swapped for the application
 * context, before SdkStarter.start runs.
 */
package com.meltavik.adx.sdk;

import android.content.Context;

import com.velmetro.adlib.SdkConfig;
import com.velmetro.adlib.SdkStarter;

/** SDK 入口: init once with the app context and the SDK config, then load through MeltavikAdNative. */
public final class MeltavikSDK {
    private MeltavikSDK() {
    }

    public static void init(Context context, SdkConfig config) {
        // Keeping only the application context avoids holding an Activity in a static.
        config.context = context.getApplicationContext();
        SdkConfig.instance = config;
        SdkStarter.start();
    }
}
