/*
 * Starts a splash ad request: loadSplash hands the slot to AdLoader with a SplashLoadListener that
 * keeps this manager, letting loaded items later store a download manager here.
 */
package com.velmetro.adlib;

import android.app.Activity;
import android.content.Context;

public class SplashAdManager
{
    public static final String TAG = "PtgSplashAdManager";
    public static final int TIMEOUT_MS = 3000;
    public AdDownloadManager downloadManager;
    public Context context;
    public Activity activity;
    public String posId = "YOUR_SPLASH_POS_ID";

    public void loadSplash(Context context, AdSlot slot, AdNativeLoader.AutoRenderListener listener)
    {
        AdLoader.load(context, slot, new SplashLoadListener(this, slot, context, listener));
    }
}
