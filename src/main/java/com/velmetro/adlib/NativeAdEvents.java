/*
 * Holds the listener type for native ads: a click reports the clicked view and the ad, a show
 * reports only the ad.
 */
package com.velmetro.adlib;

import android.view.View;

/** 原生广告交互事件 */
public final class NativeAdEvents {
    private NativeAdEvents() {
    }

    public interface InteractionListener {
        void onAdClicked(View view, NativeAd ad);

        void onAdShow(NativeAd ad);
    }
}
