/*
 * Stands in for a real ad loader and fails every load request at once. Each load method calls the
 * listener's onError synchronously on the caller's thread, passing code 50006 and a message
 * stating that the SDK init step has not run and naming the skipped call. A null listener makes a
 * load call do nothing at all. preload ignores its listener entirely, so callers waiting on it get
 * no callback.
 */
package com.velmetro.adlib;

import android.app.Activity;
import android.content.Context;

public class NoInitAdLoader implements AdNativeLoader {
    @Override
    public void loadRewardVideoAd(Activity context, AdSlot adSlot, RewardVideoListener listener) {
        // No ad is requested and no other listener method is called; onError is the only
        // notification.
        if (listener != null) {
            listener.onError(
                    50006,
                    "MeltavikSDK.init is not executed, skip MeltavikAdNative.loadRewardVideoAd(Context, AdSlot, RewardVideoAdListener)"
            );
        }
    }

    @Override
    public void loadAutoRenderAd(Context context, AdSlot adSlot, FeedAdListener listener) {
        if (listener != null) {
            listener.onError(
                    50006,
                    "MeltavikSDK.init is not executed, skip MeltavikAdNative.loadAutoRenderAd(Context, AdSlot, FeedAdListener)"
            );
        }
    }

    @Override
    public void loadInterstitialAd(Activity context, AdSlot adSlot, InteractionAdListener listener) {
        if (listener != null) {
            listener.onError(
                    50006,
                    "MeltavikSDK.init is not executed, skip MeltavikAdNative.loadInterstitialAd(Context, AdSlot, InteractionExpressAdListener)"
            );
        }
    }

    @Override
    public void loadBannerExpressAd(Activity context, AdSlot adSlot, NativeExpressAdListener listener) {
        if (listener != null) {
            listener.onError(
                    50006,
                    "MeltavikSDK.init is not executed, skip MeltavikAdNative.loadBannerExpressAd(Context, AdSlot, NativeExpressAdListener)"
            );
        }
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot adSlot, NativeExpressAdListener listener) {
        if (listener != null) {
            listener.onError(
                    50006,
                    "MeltavikSDK.init is not executed, skip MeltavikAdNative.loadNativeExpressAd(Context, AdSlot, NativeExpressAdListener)"
            );
        }
    }

    @Override
    public void loadSplashAd(Activity context, AdSlot adSlot, AdLoadListener listener) {
        if (listener != null) {
            listener.onError(
                    50006,
                    "MeltavikSDK.init is not executed, skip MeltavikAdNative.loadSplashAd(Context, AdSlot, SplashAdListener)"
            );
        }
    }

    @Override
    public void loadFeedAd(Context context, AdSlot adSlot, AutoRenderListener listener) {
        if (listener != null) {
            listener.onError(
                    50006,
                    "MeltavikSDK.init is not executed, skip MeltavikAdNative.loadAutoRenderAd(Context, AdSlot, FeedAdListener)"
            );
        }
    }

    /**
     * The preload listener is never invoked, neither for success nor for failure.
     */
    @Override
    public void preload(Context context, PreloadListener mPreloadListener) {

    }

    @Override
    public String getName() {
        return "";
    }
}
