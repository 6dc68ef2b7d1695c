/*
 * The same callbacks as the banner listener, plus onVideoComplete for video playback.
 */
package com.torrotra.sdk.ling.rma.listener;

import com.torrotra.sdk.ling.rma.manager.model.AdError;

/**
 * 全屏视频广告回调
 */
public interface OnAdSdkFullScreenListener {
    void onAdSucceed();

    void onAdFailed(AdError error);

    void onAdExposure();

    void onAdClicked();

    void onAdClose();

    void onVideoComplete();
}
