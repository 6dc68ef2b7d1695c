package com.meltavik.adx.sdk;

import android.app.Activity;
import android.content.Context;

import com.velmetro.adlib.AdLoader2;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.NoInitAdLoader;

/** The public load API; it delegates to NoInitAdLoader until MeltavikSDK.init sets the real loader. */
public final class MeltavikAdNative {
    private static volatile AdLoader2 loader = new NoInitAdLoader();

    private MeltavikAdNative() {
    }

    public static void setLoader(AdLoader2 adLoader) {
        loader = adLoader;
    }

    public static String getName() {
        return loader.getName();
    }

    public static void loadRewardVideoAd(Activity context, AdSlot adSlot, AdLoader2.RewardVideoListener2 listener) {
        loader.loadRewardVideoAd(context, adSlot, listener);
    }

    public static void loadAutoRenderAd(Context context, AdSlot adSlot, AdLoader2.FeedAdListener listener) {
        loader.loadAutoRenderAd(context, adSlot, listener);
    }

    public static void loadInterstitialAd(Activity context, AdSlot adSlot, AdLoader2.InteractionAdListener listener) {
        loader.loadInterstitialAd(context, adSlot, listener);
    }

    public static void loadBannerExpressAd(Activity context, AdSlot adSlot, AdLoader2.NativeExpressAdListener listener) {
        loader.loadBannerExpressAd(context, adSlot, listener);
    }

    public static void loadNativeExpressAd(Context context, AdSlot adSlot, AdLoader2.NativeExpressAdListener listener) {
        loader.loadNativeExpressAd(context, adSlot, listener);
    }

    public static void loadSplashAd(Activity context, AdSlot adSlot, AdLoader2.AdLoadListener listener) {
        loader.loadSplashAd(context, adSlot, listener);
    }

    public static void loadFeedAd(Context context, AdSlot adSlot, AdLoader2.AutoRenderListener listener) {
        loader.loadFeedAd(context, adSlot, listener);
    }

    public static void preload(Context context, AdLoader2.PreloadListener listener) {
        loader.preload(context, listener);
    }
}
