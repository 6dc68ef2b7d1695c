/*
 * One requested placement inside a BidRequest. All fields are final and only url has a getter;
 * each Integer stays null when the caller passes none.
 */
package com.obtenia.sdk.http.entity;

/**
 * 广告位信息，url 携带广告位ID（FetchAdHelper.requestAd 按广告位ID读取）。
 */
@SuppressWarnings("unused")
public class AdSlot {
    private final String url;
    private final Integer adFormat;
    private final Integer width;
    private final Integer height;
    private final Integer bidFloor;

    public AdSlot(String url, Integer adFormat, Integer width, Integer height, Integer bidFloor) {
        this.url = url;
        this.adFormat = adFormat;
        this.width = width;
        this.height = height;
        this.bidFloor = bidFloor;
    }

    public String getUrl() {
        return url;
    }
}
