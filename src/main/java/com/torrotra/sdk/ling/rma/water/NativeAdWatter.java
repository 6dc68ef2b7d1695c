/*
 * Waterfall entry holding a template feed ad object, returned by getAdNativeExpress.
 */
package com.torrotra.sdk.ling.rma.water;

import com.torrotra.sdk.ling.rma.manager.center.nati.AdNativeExpress;

public class NativeAdWatter extends AdWatter<AdNativeExpress> {
    public NativeAdWatter(AdNativeExpress ad) {
        super(ad);
    }

    public AdNativeExpress getAdNativeExpress() {
        return ad;
    }
}
