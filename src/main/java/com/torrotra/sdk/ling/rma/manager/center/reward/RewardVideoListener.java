/*
 * Reward video callbacks, adding completion, the reward grant and the server verification result
 * to the base events.
 */
package com.torrotra.sdk.ling.rma.manager.center.reward;

import com.torrotra.sdk.ling.rma.manager.center.AdBaseListener;

/**
 * 激励视频广告对象回调
 */
public interface RewardVideoListener extends AdBaseListener {
    void onVideoComplete();

    void onAdReward();

    void onRewardServerInf(RewardServerCallBackInf inf);
}
