/*
 * Builds the object handed to callers after a load succeeds. It wires an ExpressAdController with
 * the response, the loader's tracker and the slot id, wraps it all in ExpressAdWrapper and passes
 * that to onNativeExpressAdLoad.
 */
package com.velmetro.adlib;

import android.content.Context;

import java.util.List;

/**
 * Turns a successful response into an ExpressAdWrapper. It runs wherever TaskRunner.post
 * schedules it.
 */
class AdLoadRunnable implements Runnable {
    private final AdData adData;
    private final Context context;
    private final String slotId;
    private final AdNativeLoader.NativeExpressAdListener listener;
    private final AdSlot slot;
    /**
     * Kept so the wrapper and its proxies can reach callback.loader.tracker.
     */
    final AdLoadCallback callback;

    AdLoadRunnable(AdLoadCallback callback, AdData adData, Context context, String slotId, AdNativeLoader.NativeExpressAdListener listener, AdSlot slot) {
        this.adData = adData;
        this.context = context;
        this.slotId = slotId;
        this.listener = listener;
        this.slot = slot;
        this.callback = callback;
    }

    @Override
    public void run() {
        List<AdItem> ads = adData.getAds();
        // A successful response with no items is still a failure for the caller: the same code and
        // message go to the tracker and to onError, and no wrapper is built.
        if (ads.size() == 0) {
            this.callback.loader.tracker.trackAdLoadFailedWithAd(context, slotId, adData, 10000, "\u6ca1\u6709\u83b7\u53d6\u5230\u5e7f\u544a");
            listener.onError(10000, "\u6ca1\u6709\u83b7\u53d6\u5230\u5e7f\u544a");
            return;
        }
        // Only the first item is used, and any further items in the response are not wrapped.
        AdItem ad = ads.get(0);
        ExpressAdController controller = new ExpressAdController(context);
        controller.adData = adData;
        // Attach the ad cache
        controller.adCache = callback.loader.tracker;
        controller.slotId = slotId;
        ExpressAdWrapper expressAdWrapper = new ExpressAdWrapper(this, slot,ad,controller,adData, context,slotId);
        controller.setAdSlot(slot);
        listener.onNativeExpressAdLoad(expressAdWrapper);
    }
}
