/*
 * Waterfall entry holding a reward video ad object, returned by getAdRewardVideo.
 */
package com.torrotra.sdk.ling.rma.water;

import com.torrotra.sdk.ling.rma.manager.center.reward.AdRewardVideo;

public class RewardAdWatter extends AdWatter<AdRewardVideo> {
    public RewardAdWatter(AdRewardVideo ad) {
        super(ad);
    }

    public AdRewardVideo getAdRewardVideo() {
        return ad;
    }
}
