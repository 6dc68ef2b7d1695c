/*
 * Fires the ad's tracking URLs. The click and show reports pick the matching URL list, and hit
 * sends the whole list in one background task. The adData, view and adSlot parameters are accepted
 * but not read.
 */
package com.velmetro.adlib;

import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 第三方监测上报: hits the ad's own tracking links (click and show URLs) off the main thread.
 */
public final class AdTracker {
    private AdTracker() {
    }

    public static void reportClick(AdData adData, AdItem adItem) {
        if (adItem != null) {
            hit(adItem.getTrackClkUrls());
        }
    }

    public static void reportShow(AdData adData, AdItem adItem, View view, AdSlot adSlot) {
        if (adItem != null) {
            hit(adItem.getTrackShowUrls());
        }
    }

    /** Sends one GET per URL; a failure is only logged. */
    public static void hit(final List<String> urls) {
        if (urls == null || urls.isEmpty()) {
            return;
        }
        TaskRunner.runInBackground(() -> {
            for (String url : urls) {
                try {
                    // Each URL has its own try, so a bad URL is logged and the loop moves on to
                    // the next one.
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // getResponseCode is what actually sends the request; the response body is
                    // never read.
                    SdkLog.log("track " + conn.getResponseCode() + " " + url);
                    conn.disconnect();
                } catch (Exception e) {
                    SdkLog.error("track failed: " + url, e);
                }
            }
        });
    }
}
