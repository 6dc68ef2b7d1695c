/*
 * Wraps another interaction listener. Clicks are passed on every time, but only the first show is
 * forwarded. The shown flag is never reset, so each wrapper reports at most one show.
 */
package com.velmetro.adlib;

import android.view.View;

/** Passes a native ad's clicks on, and its show once per load. */
public class ReportingInteractionListener implements NativeAdEvents.InteractionListener {
    private final AdData adData;
    private final NativeAdEvents.InteractionListener listener;
    private boolean shown;

    public ReportingInteractionListener(AdData adData, NativeAdEvents.InteractionListener listener) {
        this.adData = adData;
        this.listener = listener;
    }

    @Override
    public void onAdClicked(View view, NativeAd ad) {
        if (listener != null) {
            listener.onAdClicked(view, ad);
        }
    }

    @Override
    public void onAdShow(NativeAd ad) {
        // shown is set before forwarding, so an onAdShow that the listener triggers again is not
        // passed on.
        if (listener != null && !shown) {
            shown = true;
            listener.onAdShow(ad);
        }
    }
}
