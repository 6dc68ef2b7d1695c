/*
 * Passes a feed ad request's outcome to the listener. On success, the load is reported through the
 * loader's reporter and ad building is handed to a posted task. On failure, the error code and
 * message are reported and then given to the listener.
 */
package com.velmetro.adlib;

import android.content.Context;

public class FeedAdLoadCallback implements RequestCallback<AdData> {
    public final AdLoader adLoader;
    public final Context context;
    public final String slotId;
    public final AdSlot adSlot;
    public final AdNativeLoader.FeedAdListener listener;


    /**
     * Only the loader's adReporter is read. The context, slot id and slot are passed unchanged
     * both to the reporter and to the posted build task.
     */
    public FeedAdLoadCallback(AdLoader loader, Context context, String slotId, AdSlot slot, AdNativeLoader.FeedAdListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.adSlot = slot;
        this.listener = listener;
        this.adLoader = loader;
    }

    @Override
    public void onSuccess(AdData adData) {
        // Success is reported first. The ads are then built in a posted task, not inside this
        // callback.
        adLoader.adReporter.reportLoadSuccess(context, slotId, adData, adSlot);
        TaskRunner.post(new BuildAdsRunnable(this, adData, adSlot, context, slotId, listener));

    }

    @Override
    public void onFailure(AdError errorInfo) {
        // The failure is reported first, then the listener is told on this same thread.
        adLoader.adReporter.reportLoadError(context, slotId, errorInfo.getCode(), errorInfo.getMessage());
        listener.onError(errorInfo.getCode(), errorInfo.getMessage());
    }


}
