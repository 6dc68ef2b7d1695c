/*
 * Callbacks through which an app hears a splash ad's load result, exposure, click and close.
 */
package com.torrotra.sdk.ling.rma.listener;

import com.torrotra.sdk.ling.rma.manager.model.AdError;

/**
 * 开屏广告回调
 */
public interface OnAdSdkSplashListener {
    void onAdSucceed();

    void onAdFailed(AdError error);

    void onAdExposure();

    void onAdClicked();

    void onAdClose();
}
