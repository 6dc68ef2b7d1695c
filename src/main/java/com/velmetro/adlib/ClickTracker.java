/*
 * Passes the banner ad's click URL list to AdTracker.hit. info must be non-null; a null ad sends
 * nothing.
 */
package com.velmetro.adlib;

/** 点击监测: requests each click tracking URL of the ad on a background thread. */
public final class ClickTracker {
    private ClickTracker() {
    }

    public static void track(BannerAd.Info info) {
        if (info.ad != null) {
            AdTracker.hit(info.ad.trackClkUrls);
        }
    }
}
