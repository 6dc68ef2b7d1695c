package com.torrotra.sdk.ling.rma.water;

import com.torrotra.sdk.ling.rma.manager.center.full.AdFullScreenVideo;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;

/**
 * 阶梯中的一个广告：广告对象和它回报的广告源（未回报前为 null）
 */
public class FullScreenAdWatter {
    private final AdFullScreenVideo ad;
    private SdkSupplier supplier;

    public FullScreenAdWatter(AdFullScreenVideo ad) {
        this.ad = ad;
    }

    public AdFullScreenVideo getAdFullScreenVideo() {
        return ad;
    }

    public SdkSupplier getSupplier() {
        return supplier;
    }

    public void setSupplier(SdkSupplier supplier) {
        this.supplier = supplier;
    }
}
