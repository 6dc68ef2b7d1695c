/*
 * Contract for a loaded rewarded video ad. The host gives it a download manager and a listener,
 * may preload it, shows it on an Activity and destroys it, and can read its ids, price and extra
 * info.
 */
package com.velmetro.adlib;

import android.app.Activity;

import java.util.Map;

/** 激励视频广告, handed to RewardVideoListener.onRewardVideoAdLoad. */
public interface RewardVideoAd {

    void setAdData(AdDownloadManager downloadManager);

    void setInteractionListener(RewardVideoAdListener listener);

    void showRewardVideoAd(Activity activity);

    void preload(AdPreloader.PreloadListener listener);

    void destroy();

    String getAdId();

    int getInteractionType();

    AdFilterAdapter getAdFilterAdapter();

    Map<String, Object> getMediaExtraInfo();

    String getCreative_id();

    String getPrice();

    /**
     * Playback lifecycle callbacks, from the show through completion, error or skip to the close.
     */
    interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
