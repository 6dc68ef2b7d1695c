// Stand-in helper, not a class of the com.anythink host SDK: the load and show shared by the stand-ins ATInterstitial
// and ATRewardVideoAd. Loads from the stand-in ad source (see ATSDK), becomes ready, and on show reports the revenue,
// then the subclass tells its listener of the show through to the close; callbacks on the main thread.
package com.anythink.core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public abstract class ATFullScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATAdRevenueListener revenueListener;
    private ATAdSourceStatusListener sourceStatusListener;
    private String scenarioId;
    private ATAdInfo cache;
    private boolean destroyed;

    protected ATFullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    /** The listener's load success. */
    protected abstract void onLoaded();

    /** The listener's load failure. */
    protected abstract void onLoadFail(AdError error);

    /** The listener's events of one show, after the revenue, through to the close. */
    protected abstract void onShown(ATAdInfo adInfo);

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sourceStatusListener = listener;
    }

    public void load(Context context) {
        handler.post(() -> {
            if (destroyed) return;
            ATAdInfo adInfo = new ATAdInfo(placementId, scenarioId);
            sourceStatusListener.onAdSourceAttempt(adInfo);
            AdError error = ATSDK.loadError(placementId, adInfo);
            if (error != null) {
                sourceStatusListener.onAdSourceLoadFail(adInfo, error);
                onLoadFail(error);
                return;
            }
            cache = adInfo;
            sourceStatusListener.onAdSourceLoadFilled(adInfo);
            onLoaded();
        });
    }

    public boolean isAdReady() {
        return cache != null;
    }

    public void entryAdScenario(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    /**
     * Nothing is displayed and the activity is ignored here; the real SDK shows the ad on screen
     * from the given activity.
     */
    public void show(Activity activity, ATShowConfig config) {
        if (cache == null) return;
        ATAdInfo adInfo = new ATAdInfo(placementId, config.scenarioId);
        cache = null;
        handler.post(() -> {
            if (revenueListener != null) revenueListener.onAdRevenuePaid(adInfo);
            onShown(adInfo);
        });
    }

    public List<ATAdInfo> checkValidAdCaches() {
        return cache == null ? Collections.<ATAdInfo>emptyList() : Collections.singletonList(cache);
    }

    public void clearCache(List<ATAdInfo> caches) {
        if (caches.contains(cache)) cache = null;
    }

    public void destroyAd() {
        destroyed = true;
        cache = null;
    }
}
