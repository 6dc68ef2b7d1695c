/*
 * Runs after a successful ad request: wraps every returned AdItem in a SplashAdItem, then reports
 * either the first wrapper or an error to the auto-render listener.
 */
package com.velmetro.adlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class LoadTask implements Runnable
{
    public final AdData data;

    public final AdSlot slot;

    public final SplashLoadListener loadListener;

    public final Context context;

    public final AdNativeLoader.AutoRenderListener listener;

    public LoadTask(SplashLoadListener loadListener, AdData data, AdSlot slot, Context context, AdNativeLoader.AutoRenderListener listener) {
        this.data = data;
        this.slot = slot;
        this.context = context;
        this.listener = listener;
        this.loadListener = loadListener;
    }

    @Override
    public void run() {
        ArrayList<SplashAdItem> list = new ArrayList<>();
        // A null list from getAdItems would throw here; an empty one falls through to the error
        // branch.
        List<AdItem> items = this.data.getAdItems();

        for (int i = 0; i < items.size(); i++) {
            AdItem item = items.get(i);
            // Each wrapper keeps this task so its setSplashAd can reach the SplashAdManager
            // through loadListener.
            SplashAdItem splashItem = new SplashAdItem(this, this.slot, item, this.data, this.context);
            list.add(splashItem);
        }

        // Only the first wrapped ad is handed to the listener; none ends the load with code 10000.
        if (list.isEmpty()) {
            this.listener.onError(10000, "没有获取到广告");
            return;
        }
        this.listener.onAdReady(list.get(0));
    }
}
