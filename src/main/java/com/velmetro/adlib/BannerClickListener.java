/*
 * Handles a banner click. When the banner has ad info and a visible view, it marks the ad clicked,
 * reports a click event, runs click tracking and notifies the banner's listener.
 */
package com.velmetro.adlib;

import android.view.View;

import com.zj.adlib.api.BannerAdListener;

import java.util.HashMap;

public final class BannerClickListener implements ClickCallback {
    public final BannerAd bannerAd;

    public BannerClickListener(BannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    @Override
    public final void onClick() {
        // Any Throwable is logged and swallowed, so a failure in reporting never reaches the code
        // that triggered the click.
        try {
            if (this.bannerAd.adInfo != null && this.bannerAd.bannerView != null && this.bannerAd.bannerView.getVisibility() == View.VISIBLE) {
                this.bannerAd.adInfo.clickState = "1";
                this.bannerAd.adInfo.eventReporter = new EventReporter();
                EventReporter.report(this.bannerAd.adInfo, "click", new HashMap());
                ClickTracker.track(this.bannerAd.adInfo);
                BannerAdListener listener = this.bannerAd.listener;
                if (listener != null) {
                    listener.onBannerAdClick();
                }
            }
        } catch (Throwable e) {
            SdkLog.error(e);
        }
    }
}
