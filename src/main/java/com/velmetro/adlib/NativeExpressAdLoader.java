/*
 * Starts an express ad load for a slot, tracking the start and passing an AdLoadCallback that
 * carries this loader and its single tracker.
 */
package com.velmetro.adlib;

import android.content.Context;

public class NativeExpressAdLoader {
    public final AdLifecycleTracker tracker = new AdLifecycleTracker();
    public NativeExpressAdLoader() {
    }
    public void loadAd(Context context, AdSlot adSlot, AdNativeLoader.NativeExpressAdListener listener) {
        // A null slot gets an empty id and skips the loaded reset, but it is still passed to
        // AdRequester.
        String slotId = adSlot != null ? adSlot.getSlotId() : "";
        if (adSlot != null) {
            adSlot.setLoaded(false);
        }
        tracker.trackAdLoadStart(context, slotId, null, adSlot);
        AdRequester.loadAds(context, adSlot, new AdLoadCallback(this, context, slotId, adSlot, listener));
    }
}
