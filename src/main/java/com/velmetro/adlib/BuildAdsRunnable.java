/*
 * Turns a loaded AdData into NativeAd objects and reports the result to the FeedAdListener. It
 * wraps every non-null AdItem in a NativeAdImpl that keeps a reference to this runnable. Through
 * loadCallback.adLoader, each ad can then reach the AdLoader. The listener gets either onAdLoaded
 * or onError in a run, never both.
 */
package com.velmetro.adlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BuildAdsRunnable implements Runnable {

    public final AdData adData;
   public final AdSlot adSlot;
   public final String slotId;
   public final AdNativeLoader.FeedAdListener listener;
   public final FeedAdLoadCallback loadCallback;
   public final Context context;

    public BuildAdsRunnable(FeedAdLoadCallback adLoadCallback, AdData adData, AdSlot adSlot, Context context, String slotId, AdNativeLoader.FeedAdListener listener) {
        this.adData=adData;
        this.adSlot=adSlot;
        this.context=context;
        this.slotId=slotId;
        this.listener=listener;
        this.loadCallback=adLoadCallback;
    }

    @Override public void run() {
        List<NativeAd> landingNativeAdList = new ArrayList<NativeAd>();
        List<AdItem> mAdList = adData.getAds();
        for (int i = 0; i < mAdList.size(); i++) {
            AdItem ad = mAdList.get(i);
            // Null entries are skipped, so a list holding only nulls ends the same way as an empty
            // one.
            if (ad != null)
                landingNativeAdList.add(new NativeAdImpl(this, adSlot, ad, adData, context, slotId));
        }
        // Only the first built ad is delivered. An empty list ends the load with code 10000.
        if (landingNativeAdList.isEmpty()) {
            listener.onError(10000, "没有获取到广告");
            return;
        }
        listener.onAdLoaded(landingNativeAdList.get(0));


    }
}
