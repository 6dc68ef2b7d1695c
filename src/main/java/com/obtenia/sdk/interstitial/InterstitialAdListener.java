/*
 * Adds a playback-completed callback to the shared ad callbacks.
 */
package com.obtenia.sdk.interstitial;

import com.obtenia.sdk.base.BaseAdListener;

/**
 * 插屏广告回调
 */
public interface InterstitialAdListener extends BaseAdListener {
    void onAdPlayedCompleted();
}
