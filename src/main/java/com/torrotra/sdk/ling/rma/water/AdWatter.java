/*
 * Pairs an ad object with the supplier it reported; the subclasses add a typed getter for each
 * format.
 */
package com.torrotra.sdk.ling.rma.water;

import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;

/**
 * 阶梯中的一个广告：广告对象和它回报的广告源（未回报前为 null）
 */
public class AdWatter<T extends AdBaseAdspot> {
    protected final T ad;
    /**
     * Filled only through setSupplier by the caller; nothing here reads it from the ad itself.
     */
    private SdkSupplier supplier;

    public AdWatter(T ad) {
        this.ad = ad;
    }

    public SdkSupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(SdkSupplier supplier) {
        this.supplier = supplier;
    }
}
