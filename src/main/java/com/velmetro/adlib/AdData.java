/*
 * Passes a request's id, parsed ads, raw answer and time to AdRequestInfo unchanged; AdParser
 * fills them from requestId, the ads array, the JSON text and the timestamp.
 */
package com.velmetro.adlib;

import java.util.List;

/**
 * The loaded-ads record under the name the flows and views use; the request layer always
 * creates this type, so it can be passed wherever an {@link AdRequestInfo} is expected.
 */
public class AdData extends AdRequestInfo {
    public AdData(String adId, List<AdItem> ads, String rawData, long timestamp) {
        super(adId, ads, rawData, timestamp);
    }
}
