/*
 * Declares a queue of AdRequestInfo items that a pluggable Loader can fill once and that Listener
 * callbacks watch by receiving lists of ads.
 */
package com.meltavik.adx.sdk.cache;

import com.velmetro.adlib.AdRequestInfo;

import java.util.List;

public interface AdQueue {

    void offer(AdRequestInfo ad);

    AdRequestInfo poll();

    AdRequestInfo peek();

    boolean isEmpty();

    List<AdRequestInfo> snapshot();

    void load(Loader loader);

    void register(Listener listener);

    void unregister(Listener listener);

    interface Listener {
        void onAdsLoaded(List<AdRequestInfo> ads);
    }

    interface Loader {
        List<AdRequestInfo> fetch();
    }
}
