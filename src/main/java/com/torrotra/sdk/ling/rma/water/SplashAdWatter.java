/*
 * Waterfall entry holding a splash ad object, returned by getAdSplash.
 */
package com.torrotra.sdk.ling.rma.water;

import com.torrotra.sdk.ling.rma.manager.center.splash.AdSplash;

public class SplashAdWatter extends AdWatter<AdSplash> {
    public SplashAdWatter(AdSplash ad) {
        super(ad);
    }

    public AdSplash getAdSplash() {
        return ad;
    }
}
