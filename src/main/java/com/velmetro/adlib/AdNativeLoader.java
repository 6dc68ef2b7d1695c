/*
 * Declares one load method per ad format, each taking a context, an AdSlot and a format-specific
 * listener. That listener ends in either its own loaded callback or onError(code, message)
 * inherited from LoadErrorListener. Reward video, interstitial, banner and splash loads need an
 * Activity, while feed, native express and auto-render loads accept any Context. preload reports
 * success or a bare message without a code.
 */
package com.velmetro.adlib;

import android.app.Activity;
import android.content.Context;

import com.meltavik.adx.sdk.lz.component.SplashView;

/**
 * The SDK's public loader (MeltavikAdNative delegates to one): NoInitAdLoader before
 * MeltavikSDK.init, the real loader after.
 */
public interface AdNativeLoader {
    void loadRewardVideoAd(Activity context, AdSlot adSlot, RewardVideoListener listener);

    /**
     * Reports through FeedAdListener.onAdLoaded, while loadFeedAd reports through
     * AutoRenderListener.onAdReady; both deliver a NativeAd.
     */
    void loadAutoRenderAd(Context context, AdSlot adSlot, FeedAdListener listener);

    void loadInterstitialAd(Activity context, AdSlot adSlot, InteractionAdListener listener);

    /**
     * Banner and native express loads share NativeExpressAdListener and both deliver an ExpressAd,
     * as the interstitial listener also does.
     */
    void loadBannerExpressAd(Activity context, AdSlot adSlot, NativeExpressAdListener listener);

    void loadNativeExpressAd(Context context, AdSlot adSlot, NativeExpressAdListener listener);

    void loadSplashAd(Activity context, AdSlot adSlot, AdLoadListener listener);

    void loadFeedAd(Context context, AdSlot adSlot, AutoRenderListener listener);

    void preload(Context context, PreloadListener listener);

    String getName();

    /** Every load listener reports a failure the same way. */
    interface LoadErrorListener {
        void onError(int code, String message);
    }

    interface FeedAdListener extends LoadErrorListener {
        void onAdLoaded(NativeAd ad);
    }

    interface NativeExpressAdListener extends LoadErrorListener {
        void onNativeExpressAdLoad(ExpressAd ad);
    }

    interface AutoRenderListener extends LoadErrorListener {
        void onAdReady(NativeAd ad);
    }

    interface RewardVideoListener extends LoadErrorListener {
        void onRewardVideoAdLoad(RewardVideoAd ad);
    }

    interface InteractionAdListener extends LoadErrorListener {
        void onInteractionAdLoad(ExpressAd ad);
    }

    interface AdLoadListener extends LoadErrorListener {
        /** The splash is bound and renders; set its AdInteractionListener, then add it to a window. */
        void onSplashAdLoad(SplashView splashView);
    }

    interface PreloadListener {
        void onPreloadSuccess();

        void onPreloadFailed(String message);
    }
}
