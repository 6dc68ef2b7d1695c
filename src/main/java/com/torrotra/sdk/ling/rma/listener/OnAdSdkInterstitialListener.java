/*
 * Callbacks through which an app hears an interstitial's load result, then its exposure, click and
 * close.
 */
package com.torrotra.sdk.ling.rma.listener;

import com.torrotra.sdk.ling.rma.manager.model.AdError;

/**
 * 插屏广告回调
 */
public interface OnAdSdkInterstitialListener {
    void onAdSucceed();

    void onAdFailed(AdError error);

    void onAdExposure();

    void onAdClicked();

    void onAdClose();
}
