package com.velmetro.adlib;

import android.content.Context;

public class SplashLoadListener implements AdRequestCallback<AdData> {

    public final AdNativeLoader.AutoRenderListener listener;

    public final Context context;

    public final AdSlot slot;

    public final SplashAdManager manager;

    public SplashLoadListener(SplashAdManager manager, AdSlot slot, Context context, AdNativeLoader.AutoRenderListener listener) {
        this.slot = slot;
        this.context = context;
        this.listener = listener;
        this.manager = manager;
    }

    @Override
    public void onSuccess(final AdData data) {
        // Wrapping the items is handed to TaskRunner.runInBackground rather than done in this callback,
        // and onAdReady is called from that task.
        TaskRunner.runInBackground(new LoadTask(this, data, slot, context, listener));
    }

    @Override
    public void onError(AdError error) {
        // Failures go straight to the listener with the error's code and message, and no task is
        // started.
        listener.onError(error.getCode(),error.getMessage());
    }
}
