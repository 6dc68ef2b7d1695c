/*
 * Callbacks through which a banner ad reports its load result, exposure, click and close.
 */
package com.torrotra.sdk.ling.rma.listener;

import com.torrotra.sdk.ling.rma.manager.model.AdError;

/**
 * 横幅广告回调
 */
public interface OnAdSdkBannerListener {
    void onAdSucceed();

    void onAdFailed(AdError error);

    void onAdExposure();

    void onAdClicked();

    void onAdClose();
}
