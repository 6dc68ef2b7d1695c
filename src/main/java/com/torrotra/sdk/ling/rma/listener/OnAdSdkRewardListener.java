/*
 * Callbacks for a reward video, adding video completion and the reward grant to the load and
 * display events.
 */
package com.torrotra.sdk.ling.rma.listener;

import com.torrotra.sdk.ling.rma.manager.model.AdError;

/**
 * 激励视频广告回调
 */
public interface OnAdSdkRewardListener {
    void onAdSucceed();

    void onAdFailed(AdError error);

    void onAdExposure();

    void onAdClicked();

    void onAdClose();

    void onVideoComplete();

    void onAdReward();
}
