package com.velmetro.adlib;

import android.content.Context;

public class AdLoader {


    public AdDownloadManager nativeAd;

    public final AdRenderTracker adReporter = new AdRenderTracker();



    public void loadAd(Context context, AdSlot slot, AdLoader2.FeedAdListener listener) {
        // A null slot is reported as "unknown" and loadStarted is not set, but loading still
        // proceeds.
        String slotId = slot != null ? slot.getSlotId() : "unknown";
        if (slot != null) slot.setLoadStarted(true);

               adReporter.reportLoadStartWithSlot(context, slotId, null, slot);

        AdRequester.loadAds(context, slot, new AdLoadCallback(this, context, slotId, slot, listener));

    }




}
