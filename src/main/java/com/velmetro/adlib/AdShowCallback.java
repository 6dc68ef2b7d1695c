/*
 * Bridges a TrackingView's ready signal to ad show handling: when the view reports ready, the host
 * listener learns of the show and the impression is reported through both trackers.
 */
package com.velmetro.adlib;

import com.meltavik.adx.sdk.lz.component.TrackingView;

public class AdShowCallback implements TrackingView.ShowCallback {
    public final NativeAdEvents.InteractionListener listener;
    public final AdData data;
    public final AdItem adItem;
    public final TrackingView view;
    public final AdSlot slot;
    public final SplashAdItem item;

    public AdShowCallback(SplashAdItem item, NativeAdEvents.InteractionListener listener, AdData data, AdItem adItem, TrackingView view, AdSlot slot) {
        this.listener = listener;
        this.data = data;
        this.adItem = adItem;
        this.view = view;
        this.slot = slot;
        this.item = item;
    }

    /**
     * The listener is optional, but both tracker reports run on every ready call, in this order,
     * after the listener.
     */
    @Override
    public void onReady() {
        if (listener != null) {
            listener.onAdShow(this.item.self);
        }
        AdTracker.reportShow(this.data, this.adItem, this.view, this.slot);
        AdShowTracker.reportShow(this.data, this.adItem);
    }
}
