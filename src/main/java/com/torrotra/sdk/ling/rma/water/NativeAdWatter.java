package com.torrotra.sdk.ling.rma.water;

import com.torrotra.sdk.ling.rma.manager.center.nati.AdNativeExpress;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;

/**
 * 阶梯中的一个广告：广告对象和它回报的广告源（未回报前为 null）
 */
public class NativeAdWatter {
    private final AdNativeExpress ad;
    private SdkSupplier supplier;

    public NativeAdWatter(AdNativeExpress ad) {
        this.ad = ad;
    }

    public AdNativeExpress getAdNativeExpress() {
        return ad;
    }

    public SdkSupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(SdkSupplier supplier) {
        this.supplier = supplier;
    }
}
