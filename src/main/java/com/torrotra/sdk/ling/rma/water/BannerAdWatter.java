/*
 * Waterfall entry holding a banner ad object, returned by getAdBanner.
 */
package com.torrotra.sdk.ling.rma.water;

import com.torrotra.sdk.ling.rma.manager.center.banner.AdBanner;

public class BannerAdWatter extends AdWatter<AdBanner> {
    public BannerAdWatter(AdBanner ad) {
        super(ad);
    }

    public AdBanner getAdBanner() {
        return ad;
    }
}
