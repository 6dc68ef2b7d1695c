/*
 * Waterfall entry holding an interstitial ad object, returned by getAdInterstitial.
 */
package com.torrotra.sdk.ling.rma.water;

import com.torrotra.sdk.ling.rma.manager.center.inter.AdInterstitial;

public class InterstitialAdWatter extends AdWatter<AdInterstitial> {
    public InterstitialAdWatter(AdInterstitial ad) {
        super(ad);
    }

    public AdInterstitial getAdInterstitial() {
        return ad;
    }
}
