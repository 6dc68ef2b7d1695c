/*
 * Holds one ad server answer. The four fields are set once in the constructor and never
 * reassigned. The ad list is stored as given, not copied, so a change made to that list through
 * the caller's reference shows through all three list getters.
 */
package com.velmetro.adlib;

import java.util.List;

/**
 * One ad server answer: its request id, the parsed ads, the raw JSON and when it arrived. The
 * flows read the same record as {@link AdData}; getAds, getAdItems and getItems read one list.
 */
public class AdRequestInfo {
    private final String adId;
    private final List<AdItem> ads;
    private final String rawData;
    private final long timestamp;

    public AdRequestInfo(String adId, List<AdItem> ads, String rawData, long timestamp) {
        this.adId = adId;
        this.ads = ads;
        this.rawData = rawData;
        this.timestamp = timestamp;
    }

    public String getAdId() {
        return adId;
    }

    public List<AdItem> getAds() {
        return ads;
    }

    public List<AdItem> getAdItems() {
        return ads;
    }

    public List<AdItem> getItems() {
        return ads;
    }

    public String getRawData() {
        return rawData;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
