/*
 * Starts ad requests for a slot. The static load passes straight to AdRequester.requestAd. loadAd
 * marks the slot started, reports a load start, and hands results to a FeedAdLoadCallback that
 * keeps a reference to this loader. Each built NativeAdImpl later reaches downloadManager and
 * adReporter through that callback chain.
 */
package com.velmetro.adlib;

import android.content.Context;

public class AdLoader {


    public AdDownloadManager downloadManager;

    public final AdRenderTracker adReporter = new AdRenderTracker();



    /** Requests the slot's ads through the request layer (the auto-render flow's entry). */
    public static void load(Context context, AdSlot slot, AdRequestCallback<AdData> callback) {
        AdRequester.requestAd(context, slot, callback);
    }

    public void loadAd(Context context, AdSlot slot, AdNativeLoader.FeedAdListener listener) {
        // A null slot is still passed on to AdRequester. Only its id is replaced by "unknown" for
        // reporting, and the started flag is skipped.
        String slotId = slot != null ? slot.getSlotId() : "unknown";
        if (slot != null) slot.setLoadStarted(true);

               adReporter.reportLoadStartWithSlot(context, slotId, null, slot);

        AdRequester.loadAds(context, slot, new FeedAdLoadCallback(this, context, slotId, slot, listener));

    }




}
