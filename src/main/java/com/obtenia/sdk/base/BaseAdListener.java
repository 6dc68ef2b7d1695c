/*
 * Callbacks shared by every ad format, covering the load result, display, click, close and
 * playback failure.
 */
package com.obtenia.sdk.base;

import com.obtenia.sdk.http.common.AdError;

/**
 * 广告公共回调，加载结果在主线程回调。
 */
public interface BaseAdListener {
    void onAdLoaded();

    void onAdLoadError(AdError error);

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onAdPlayError(AdError error);
}
