/*
 * A static front for all loads: each call reads the volatile loader field and forwards its
 * arguments unchanged. The field starts as NoInitAdLoader and is replaced by setLoader, so a call
 * goes to whichever loader was set last, from any thread.
 */
package com.meltavik.adx.sdk;

import android.app.Activity;
import android.content.Context;

import com.velmetro.adlib.AdNativeLoader;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.NoInitAdLoader;

/** The public load API; it delegates to NoInitAdLoader until MeltavikSDK.init sets the real loader. */
public final class MeltavikAdNative {
    /**
     * volatile, so a loader set on one thread is seen by calls on any other thread.
     */
    private static volatile AdNativeLoader loader = new NoInitAdLoader();

    private MeltavikAdNative() {
    }

    /**
     * There is no null check: passing null makes every later call throw NullPointerException.
     */
    public static void setLoader(AdNativeLoader adLoader) {
        loader = adLoader;
    }

    /**
     * Reports the current loader's name: "MeltavikAdNative" once a MeltavikAdLoader is set, and
     * NoInitAdLoader's name before that.
     */
    public static String getName() {
        return loader.getName();
    }

    public static void loadRewardVideoAd(Activity context, AdSlot adSlot, AdNativeLoader.RewardVideoListener listener) {
        loader.loadRewardVideoAd(context, adSlot, listener);
    }

    public static void loadAutoRenderAd(Context context, AdSlot adSlot, AdNativeLoader.FeedAdListener listener) {
        loader.loadAutoRenderAd(context, adSlot, listener);
    }

    public static void loadInterstitialAd(Activity context, AdSlot adSlot, AdNativeLoader.InteractionAdListener listener) {
        loader.loadInterstitialAd(context, adSlot, listener);
    }

    public static void loadBannerExpressAd(Activity context, AdSlot adSlot, AdNativeLoader.NativeExpressAdListener listener) {
        loader.loadBannerExpressAd(context, adSlot, listener);
    }

    public static void loadNativeExpressAd(Context context, AdSlot adSlot, AdNativeLoader.NativeExpressAdListener listener) {
        loader.loadNativeExpressAd(context, adSlot, listener);
    }

    public static void loadSplashAd(Activity context, AdSlot adSlot, AdNativeLoader.AdLoadListener listener) {
        loader.loadSplashAd(context, adSlot, listener);
    }

    public static void loadFeedAd(Context context, AdSlot adSlot, AdNativeLoader.AutoRenderListener listener) {
        loader.loadFeedAd(context, adSlot, listener);
    }

    public static void preload(Context context, AdNativeLoader.PreloadListener listener) {
        loader.preload(context, listener);
    }
}
