/*
 * Each report writes one SdkLog line with the ad's id and the answer's request id. A null argument
 * is logged as "null" instead of throwing.
 */
package com.velmetro.adlib;

/** 展示/点击日志: logs each show and click of an ad with its request id. */
public final class AdShowTracker {
    private AdShowTracker() {
    }

    public static void reportClick(AdData adData, AdItem adItem) {
        SdkLog.log("click ad=" + (adItem == null ? null : adItem.getAdId()) + " request=" + (adData == null ? null : adData.getAdId()));
    }

    public static void reportShow(AdData adData, AdItem adItem) {
        SdkLog.log("show ad=" + (adItem == null ? null : adItem.getAdId()) + " request=" + (adData == null ? null : adData.getAdId()));
    }
}
