package com.velmetro.adlib;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/** 点击监测: requests each click tracking URL of the ad on a background thread. */
public final class ClickTracker {
    private ClickTracker() {
    }

    public static void track(BannerAd.Info info) {
        final List<String> urls = info.ad == null ? null : info.ad.trackClkUrls;
        if (urls == null || urls.isEmpty()) {
            return;
        }
        TaskRunner.runInBackground(() -> {
            for (String url : urls) {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    Log2.log("click track " + url + ": " + conn.getResponseCode());
                    conn.disconnect();
                } catch (Exception e) {
                    Log2.error("click track failed: " + url, e);
                }
            }
        });
    }
}
