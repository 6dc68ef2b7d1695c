/*
 * Runs the impression reporting for one native ad when its TrackingView calls onReady.
 * NativeAdImpl.registerViews creates it with the ad's container and with the same
 * ReportingInteractionListener it uses for clicks.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.view.ViewGroup;

import com.meltavik.adx.sdk.lz.component.TrackingView;

public class ExposureCallback implements TrackingView.ShowCallback {
    public final Context context;
    public final String slotId;
    public final AdData adData;
    public final ViewGroup group;
    public final AdSlot adSlot;
    public final NativeAdEvents.InteractionListener adClickListener;
    public final AdItem ad;
    public final TrackingView trackingView;
    public final NativeAdImpl nativeAdImpl;


    public ExposureCallback(NativeAdImpl nativeAdImpl,Context context, String slotId, AdData adData, ViewGroup group, AdSlot adSlot, NativeAdEvents.InteractionListener adClickListener, AdItem ad, TrackingView trackingView) {
        this.context = context;
        this.slotId = slotId;
        this.adData = adData;
        this.group = group;
        this.adSlot = adSlot;
        this.adClickListener = adClickListener;
        this.ad = ad;
        this.trackingView = trackingView;
        this.nativeAdImpl=nativeAdImpl;

    }

    @Override
    public void onReady() {
            // The steps run in this order: an AdRenderTracker show report, the caller's onAdShow,
            // AdTracker and AdShowTracker, then an AdRenderTracker impression report. All of them
            // run again on each call to onReady.
            nativeAdImpl.buildRunnable.loadCallback.adLoader.adReporter.reportShow(
                context, slotId, adData, group, adSlot);
        if (adClickListener != null) {
            // self is the NativeAdImpl itself, so the caller gets back the NativeAd it registered
            // views on.
            adClickListener.onAdShow(nativeAdImpl.self);
        }
        AdTracker.reportShow(adData, ad, trackingView, adSlot);
        AdShowTracker.reportShow(adData,ad);
        nativeAdImpl.buildRunnable.loadCallback.adLoader.adReporter.reportImpression(context, slotId,adData,adSlot,group);
    }
}
