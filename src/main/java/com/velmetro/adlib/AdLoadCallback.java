/*
 * Routes the result of a load started by NativeExpressAdLoader.loadAd. On success the result is
 * tracked and then handed to an AdLoadRunnable posted through TaskRunner. On failure it is tracked
 * and reported straight to the listener.
 */
package com.velmetro.adlib;

import android.content.Context;

class AdLoadCallback implements AdResponseCallback<AdData> {
    private final Context context;
    private final String slotId;
    private final AdSlot slot;
    /**
     * Package-visible so AdLoadRunnable, ExpressAdWrapper and both listener proxies can reach the
     * loader's single tracker through this chain.
     */
    final NativeExpressAdLoader loader;
    private final AdNativeLoader.NativeExpressAdListener listener;

    AdLoadCallback(NativeExpressAdLoader loader, Context context, String slotId, AdSlot slot, AdNativeLoader.NativeExpressAdListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.slot = slot;
        this.listener = listener;

        this.loader = loader;
    }

    @Override
    public void onSuccess(AdData adData) {
        loader.tracker.trackAdLoadSuccess(context, this.slotId, adData, this.slot);

        // Success is tracked on the calling thread, and only the building of the ad object is
        // deferred to TaskRunner.
        TaskRunner.post(new AdLoadRunnable(AdLoadCallback.this, adData, this.context, this.slotId, listener, this.slot));
    }

    @Override
    public void onFailure(AdError errorInfo) {
        loader.tracker.trackAdLoadFailed(context, this.slotId, errorInfo.getCode(), errorInfo.getMessage());
        // Failure skips TaskRunner, so onError runs on whatever thread delivered the failure.
        listener.onError(errorInfo.getCode(), errorInfo.getMessage());
    }
}
