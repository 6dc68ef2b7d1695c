/*
 * Handles a click on a splash ad view. It reports the click to both trackers, then passes it to
 * DpUtil.handleAdClick with the download manager reached through the item's load-task chain, and
 * finally tells the optional interaction listener.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.view.View;

import com.meltavik.adx.sdk.lz.utils.DpUtil;

public class SplashAdClickListener implements View.OnClickListener {
    public final AdData data;
    public final AdItem adItem;
    public final Context context;
    public final AdSlot slot;
    public final NativeAdEvents.InteractionListener listener;
    public final SplashAdItem item;

    /**
     * Every reference is stored as given, with no null checks.
     */
    public SplashAdClickListener(SplashAdItem item, AdData data, AdItem adItem, Context context, AdSlot slot, NativeAdEvents.InteractionListener listener) {
        this.data = data;
        this.adItem = adItem;
        this.context = context;
        this.slot = slot;
        this.listener = listener;
        this.item = item;
    }

    /**
     * item and the chain item.loadTask.loadListener.manager must be non-null by click time.
     * Otherwise the dereference after tracking throws and the listener is never told.
     */
    @Override
    public void onClick(View view) {
        // Both trackers record the click before the caller's listener runs.
        AdTracker.reportClick(this.data, this.adItem);
        AdShowTracker.reportClick(this.data, this.adItem);
        // downloadManager is null here until setSplashAd has been called on some item of this manager.
        DpUtil.handleAdClick(this.context, this.data, this.adItem, this.slot, this.item.loadTask.loadListener.manager.downloadManager);

        if (listener != null) {
            // The listener gets the wrapping item through self, not the raw AdItem.
            listener.onAdClicked(view, this.item.self);
        }
    }
}
