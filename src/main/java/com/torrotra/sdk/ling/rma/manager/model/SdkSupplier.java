/*
 * Plain public fields describing one ad source; AdBaseAdspot reads tag and adspotId to load it
 * and, when bidding is 2, overwrites price with the loaded ad's ecpm.
 */
package com.torrotra.sdk.ling.rma.manager.model;

/**
 * 一个广告源的加载参数（由配置的 DetailPDto 生成），及其加载后的实时价格
 */
public class SdkSupplier {
    public String id;
    public String mediaAdId;
    public String adspotId;
    public String tag;
    public int bidding;
    public int price;
    public int priceFloor;
    public int boxType;
    public double divideRatio;
    public int bidSuccssPrice;

    /**
     * Leaves out mediaAdId, boxType, divideRatio and bidSuccssPrice.
     */
    @Override
    public String toString() {
        return "SdkSupplier{id=" + id + ", tag=" + tag + ", adspotId=" + adspotId + ", bidding=" + bidding
                + ", price=" + price + ", priceFloor=" + priceFloor + "}";
    }
}
