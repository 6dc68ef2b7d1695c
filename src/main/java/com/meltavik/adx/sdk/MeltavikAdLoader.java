package com.meltavik.adx.sdk;

import android.app.Activity;
import android.content.Context;

import com.velmetro.adlib.AdLoader2;
import com.velmetro.adlib.AdSlot;

/**
 * The loader MeltavikAdNative uses after init. Each format is handed to its flow; a format whose
 * flow is not joined into this build yet reports {@link #ERROR_NOT_AVAILABLE}.
 */
public class MeltavikAdLoader implements AdLoader2 {
    public static final int ERROR_NOT_AVAILABLE = 50010;

    private static void notAvailable(LoadErrorListener listener, String method) {
        if (listener != null) {
            listener.onError(ERROR_NOT_AVAILABLE, method + " is not available in this build");
        }
    }

    @Override
    public void loadRewardVideoAd(Activity context, AdSlot adSlot, RewardVideoListener2 listener) {
        notAvailable(listener, "loadRewardVideoAd");
    }

    @Override
    public void loadAutoRenderAd(Context context, AdSlot adSlot, FeedAdListener listener) {
        notAvailable(listener, "loadAutoRenderAd");
    }

    @Override
    public void loadInterstitialAd(Activity context, AdSlot adSlot, InteractionAdListener listener) {
        notAvailable(listener, "loadInterstitialAd");
    }

    @Override
    public void loadBannerExpressAd(Activity context, AdSlot adSlot, NativeExpressAdListener listener) {
        notAvailable(listener, "loadBannerExpressAd");
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot adSlot, NativeExpressAdListener listener) {
        notAvailable(listener, "loadNativeExpressAd");
    }

    @Override
    public void loadSplashAd(Activity context, AdSlot adSlot, AdLoadListener listener) {
        notAvailable(listener, "loadSplashAd");
    }

    @Override
    public void loadFeedAd(Context context, AdSlot adSlot, AutoRenderListener listener) {
        notAvailable(listener, "loadFeedAd");
    }

    @Override
    public void preload(Context context, PreloadListener listener) {
        if (listener != null) {
            listener.onPreloadFailed("preload is not available in this build");
        }
    }

    @Override
    public String getName() {
        return "MeltavikAdNative";
    }
}
