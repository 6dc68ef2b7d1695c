/*
 * Rewarded format 3 that opens AdActivity like interstitials, but passes a close hook that
 * forwards onAdClosed to the listener.
 */
package com.obtenia.sdk.rewarded;

import android.app.Activity;
import android.content.Context;

import com.obtenia.sdk.base.AdActivity;
import com.obtenia.sdk.base.AdWebView;
import com.obtenia.sdk.base.BaseAd;
import com.obtenia.sdk.tools.ObjectUtils;

/**
 * 激励广告
 */
public class RewardedAd extends BaseAd<RewardedAdListener> {
    /**
     * 广告样式：激励
     */
    public static final int AD_FORMAT = 3;

    public RewardedAd(Context context, String placementId) {
        super(context, placementId, AD_FORMAT);
    }

    /**
     * 打开全屏广告页面；JavascriptVelmeTro 不向激励广告回调关闭，关闭由内部回调转发
     */
    @Override
    public void showAd(Activity activity) {
        if (!AdWebView.checkPlay(this)) {
            return;
        }
        AdActivity.start(activity, this, () -> {
            // The listener is looked up when the hook runs, so a listener replaced after showAd
            // still receives the close.
            if (ObjectUtils.isNotNull(getAdListener())) {
                getAdListener().onAdClosed();
            }
        });
    }
}
