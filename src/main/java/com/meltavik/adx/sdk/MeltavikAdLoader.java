/*
 * Implements AdNativeLoader by creating a new format loader for each call, except for splash,
 * which is assembled here. loadSplashAd reports the start, requests ad data through AdRequester,
 * posts the outcome through TaskRunner and builds the view in showSplash. The wrapping listener
 * sits between the SplashView and the caller, so every outcome reaches SplashAdLifecycleTracker
 * first. loadFeedAd goes to SplashAdManager.loadSplash, and preload always answers with a failure.
 */
package com.meltavik.adx.sdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.meltavik.adx.sdk.lz.component.SplashView;
import com.velmetro.adlib.AdAssetModel;
import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdError;
import com.velmetro.adlib.AdLoader;
import com.velmetro.adlib.AdNativeLoader;
import com.velmetro.adlib.AdRequester;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.ExpressAdLoader;
import com.velmetro.adlib.InterstitialAdLoader;
import com.velmetro.adlib.LoadCallback;
import com.velmetro.adlib.NativeExpressAdLoader;
import com.velmetro.adlib.RewardVideoAdManager;
import com.velmetro.adlib.SplashAdLifecycleTracker;
import com.velmetro.adlib.SplashAdManager;
import com.velmetro.adlib.TaskRunner;

/**
 * The loader MeltavikAdNative uses after init. Each format is handed to its flow.
 */
public class MeltavikAdLoader implements AdNativeLoader {

    @Override
    public void loadRewardVideoAd(Activity context, AdSlot adSlot, RewardVideoListener listener) {
        // Each of these format methods creates a fresh loader object for the one call and passes
        // its arguments through unchanged.
        new RewardVideoAdManager(context).loadRewardVideoAd(context, adSlot, listener);
    }

    @Override
    public void loadAutoRenderAd(Context context, AdSlot adSlot, FeedAdListener listener) {
        new AdLoader().loadAd(context, adSlot, listener);
    }

    @Override
    public void loadInterstitialAd(Activity context, AdSlot adSlot, InteractionAdListener listener) {
        new InterstitialAdLoader().loadAd(context, adSlot, listener);
    }

    @Override
    public void loadBannerExpressAd(Activity context, AdSlot adSlot, NativeExpressAdListener listener) {
        new ExpressAdLoader().loadExpressAd(context, adSlot, listener);
    }

    @Override
    public void loadNativeExpressAd(Context context, AdSlot adSlot, NativeExpressAdListener listener) {
        new NativeExpressAdLoader().loadAd(context, adSlot, listener);
    }

    @Override
    public void loadSplashAd(final Activity context, final AdSlot adSlot, final AdLoadListener listener) {
        final SplashAdLifecycleTracker reporter = new SplashAdLifecycleTracker();
        // A null slot is reported under "unknown".
        final String slotId = (adSlot != null ? adSlot.getSlotId() : "unknown");
        // The start is reported before the request, so it is logged even when the request fails.
        reporter.reportLoadStartWithoutAd(context, slotId);
        // The caller's listener is wrapped so the load's outcome is reported to the tracker before
        // it is forwarded. A load answers once: a load after a failure is dropped, and a failure
        // after the load is the ad's render failing.
        final AdLoadListener reported = new AdLoadListener() {
            // Per-load state: failed is set by an error that comes before any load, and loaded
            // keeps the view once a load is reported.
            boolean failed;
            SplashView loaded;

            @Override
            public void onSplashAdLoad(SplashView splashView) {
                if (failed) {
                    return;
                }
                // loaded is set before the caller hears of the load, so an error raised while the
                // caller handles it counts as a render failure with the ad's info.
                loaded = splashView;
                reporter.reportLoadSuccessWithoutAd(context, slotId, splashView.adInfo);
                listener.onSplashAdLoad(splashView);
            }

            @Override
            public void onError(int code, String message) {
                if (loaded != null) {
                    reporter.reportRenderFailed(context, slotId, loaded.adInfo, code, message);
                } else {
                    failed = true;
                    reporter.reportLoadError(context, slotId, code, message);
                }
                // The caller hears every error, whether it was reported as a load error or as a
                // render failure.
                listener.onError(code, message);
            }
        };
        // Both outcomes are posted through TaskRunner, so showSplash and the error path run from
        // TaskRunner rather than inside the request callback.
        AdRequester.requestAd(context, adSlot, new LoadCallback<AdData>() {
            @Override
            public void onSuccess(final AdData data) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        showSplash(context, adSlot, data, reported);
                    }
                });
            }

            @Override
            public void onError(final AdError error) {
                TaskRunner.post(new Runnable() {
                    @Override
                    public void run() {
                        // The AdError's code and message pass through unchanged.
                        reported.onError(error.getCode(), error.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Builds the SplashView for the first ad. The slot's preload view, which needs layout params,
     * gives its size; a slot without an asset model gets one clickable unit, so a tap on the ad
     * opens it.
     */
    private static void showSplash(Activity context, AdSlot adSlot, AdData data, AdLoadListener listener) {
        // An empty ad list ends with error 10000 before any view is built.
        if (data.getAds().isEmpty()) {
            listener.onError(10000, "没有获取到广告");
            return;
        }
        View preloadView = adSlot.getPreloadView();
        // This check runs before the asset model is touched, so a rejected slot is left unchanged;
        // the error code is 50009.
        if (preloadView == null || preloadView.getLayoutParams() == null) {
            listener.onError(50009, "AdSlot 需要带 LayoutParams 的 preloadView");
            return;
        }
        if (adSlot.getAssetModel() == null) {
            // The default model is stored on the slot itself, so later loads with the same slot
            // keep it.
            AdAssetModel assetModel = new AdAssetModel();
            assetModel.getUnitItems().add(new AdAssetModel.AdUnitItem(true));
            adSlot.setAssetModel(assetModel);
        }
        SplashView splashView = new SplashView(context);
        splashView.setAdSlot(adSlot);
        // The SplashView gets the wrapping listener, so errors it raises also pass through the
        // tracker.
        splashView.setAdListener(listener);
        // Only the first ad of the response is bound.
        splashView.bindAd(data, data.getAds().get(0));
        // When binding leaves adView null, no load is reported from here.
        if (splashView.adView != null) {
            listener.onSplashAdLoad(splashView);
        }
    }

    @Override
    public void loadFeedAd(Context context, AdSlot adSlot, AutoRenderListener listener) {
        new SplashAdManager().loadSplash(context, adSlot, listener);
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
