/*
 * Mutable price report for one platform ad slot under a media ad id. Its fields are filled one by
 * one through setters, and only adId can be read back through a method.
 */
package com.torrotra.sdk.ling.rma.entity;

/**
 * 平台实时报价上报数据，type 2 为竞胜
 */
public class PlatformPriceEntity {
    private String mediaAdId;
    private String platformAdsId;
    private int price;
    private String adId;
    private int type;

    public void setMediaAdId(String mediaAdId) {
        this.mediaAdId = mediaAdId;
    }

    public void setPlatformAdsId(String platformAdsId) {
        this.platformAdsId = platformAdsId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
