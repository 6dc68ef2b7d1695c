/*
 * Interstitial format 2: it loads through BaseAd and shows in the full-screen AdActivity.
 */
package com.obtenia.sdk.interstitial;

import android.app.Activity;
import android.content.Context;

import com.obtenia.sdk.base.AdActivity;
import com.obtenia.sdk.base.AdWebView;
import com.obtenia.sdk.base.BaseAd;

/**
 * 插屏广告
 */
public class InterstitialAd extends BaseAd<InterstitialAdListener> {
    /**
     * 广告样式：插屏
     */
    public static final int AD_FORMAT = 2;

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId, AD_FORMAT);
    }

    /**
     * 打开全屏广告页面
     */
    @Override
    public void showAd(Activity activity) {
        if (!AdWebView.checkPlay(this)) {
            return;
        }
        // Passes null as the close hook, so nothing extra runs on close, unlike RewardedAd, which
        // forwards onAdClosed.
        AdActivity.start(activity, this, null);
    }
}
