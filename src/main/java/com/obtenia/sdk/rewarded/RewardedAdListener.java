/*
 * Extends the shared callbacks with playback completion and a separate reward callback.
 */
package com.obtenia.sdk.rewarded;

import com.obtenia.sdk.base.BaseAdListener;

/**
 * 激励广告回调，关闭回调由广告内部回调转发
 */
public interface RewardedAdListener extends BaseAdListener {
    void onAdPlayedCompleted();

    void onAdRewarded();
}
