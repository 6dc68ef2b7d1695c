/*
 * Installs a MeltavikAdLoader on MeltavikAdNative only when an SdkConfig with a context already
 * exists; otherwise it logs and does nothing. initialize therefore has to run after the config is
 * set.
 */
package com.velmetro.adlib;

import com.meltavik.adx.sdk.MeltavikAdLoader;
import com.meltavik.adx.sdk.MeltavikAdNative;

/** Startup work once SdkConfig holds a context: switch MeltavikAdNative to the real loader. */
public final class SdkBootstrap {
    private SdkBootstrap() {
    }

    public static void initialize() {
        if (SdkConfig.getContext() == null) {
            SdkLog.log("SdkBootstrap: no context, SDK stays uninitialised");
            return;
        }
        MeltavikAdNative.setLoader(new MeltavikAdLoader());
        SdkLog.log("SdkBootstrap: initialised");
    }
}
