/*
 * Reward video ad object: userId and customData are set beforehand and written onto the ad at show
 * time, and the network's completion and reward events are routed to the RewardVideoListener.
 */
package com.torrotra.sdk.ling.rma.manager.center.reward;

import android.app.Activity;

import com.example.adnetwork.StandInAdNetwork;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;

/**
 * 激励视频广告对象；userId 和 customData 交给广告平台做服务端奖励验证
 */
public class AdRewardVideo extends AdBaseAdspot {
    /**
     * Null unless set; show writes it onto the ad, so a value set after show does not reach the
     * current ad.
     */
    private String userId;
    private String customData;

    public AdRewardVideo(Activity activity, RewardVideoListener listener) {
        super(activity, listener);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    @Override
    public void show() {
        if (isAdReady()) {
            ad.userId = userId;
            ad.customData = customData;
            // Passes true where full-screen video passes false, with the same VIDEO_MS value.
            StandInAdNetwork.showFullScreen(activity, ad, StandInAdNetwork.VIDEO_MS, true);
        }
    }

    @Override
    public void onEvent(String event) {
        // The casts hold because the constructor accepts only a RewardVideoListener; events other
        // than "complete" and "reward" go to the base handling.
        if ("complete".equals(event)) {
            ((RewardVideoListener) listener).onVideoComplete();
        } else if ("reward".equals(event)) {
            ((RewardVideoListener) listener).onAdReward();
        } else {
            super.onEvent(event);
        }
    }
}
