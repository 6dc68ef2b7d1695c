package com.torrotra.sdk.ling.rma.water;

import com.torrotra.sdk.ling.rma.manager.center.splash.AdSplash;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;

/**
 * 阶梯中的一个广告：广告对象和它回报的广告源（未回报前为 null）
 */
public class SplashAdWatter {
    private final AdSplash ad;
    private SdkSupplier supplier;

    public SplashAdWatter(AdSplash ad) {
        this.ad = ad;
    }

    public AdSplash getAdSplash() {
        return ad;
    }

    public SdkSupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(SdkSupplier supplier) {
        this.supplier = supplier;
    }
}
