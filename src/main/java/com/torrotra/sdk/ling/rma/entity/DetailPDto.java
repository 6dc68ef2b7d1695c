/*
 * One ad source as parsed by Gson. AdInitConfig.getRuleSingleData copies every field except
 * platformNotify into an SdkSupplier. Fields missing from the response stay null, 0 or 0.0.
 */
package com.torrotra.sdk.ling.rma.entity;

/**
 * 一个广告源：广告平台（tag）、平台广告位、底价、是否实时竞价
 */
public class DetailPDto {
    private String id;
    private String tag;
    private String adspotId;
    private int priceFloor;
    private int bidding;
    private int boxType;
    private double divideRatio;
    private int platformNotify;

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getAdspotId() {
        return adspotId;
    }

    public int getPriceFloor() {
        return priceFloor;
    }

    public int getBidding() {
        return bidding;
    }

    public int getBoxType() {
        return boxType;
    }

    public double getDivideRatio() {
        return divideRatio;
    }

    public int getPlatformNotify() {
        return platformNotify;
    }
}
