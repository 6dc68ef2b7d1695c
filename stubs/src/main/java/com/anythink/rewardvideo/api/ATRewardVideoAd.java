// Stand-in for the com.anythink host SDK's ATRewardVideoAd: loads from the stand-in ad source (see ATSDK), becomes
// ready, and on show reports the revenue, start, end, reward and close of a watched video; callbacks on the main thread.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdRevenueListener;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATShowConfig;
import com.anythink.core.api.AdError;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ATRewardVideoAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private ATRewardVideoListener listener;
    private ATAdRevenueListener revenueListener;
    private ATAdSourceStatusListener sourceStatusListener;
    private Map<String, Object> localExtra;
    private String scenarioId;
    private ATAdInfo cache;
    private boolean destroyed;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public void setAdRevenueListener(ATAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {
        this.sourceStatusListener = listener;
    }

    public void setLocalExtra(Map<String, Object> localExtra) {
        this.localExtra = localExtra;
    }

    public void load(Context context) {
        handler.post(() -> {
            if (destroyed) return;
            ATAdInfo adInfo = new ATAdInfo(placementId, scenarioId);
            sourceStatusListener.onAdSourceAttempt(adInfo);
            AdError error = ATSDK.loadError(placementId, adInfo);
            if (error != null) {
                sourceStatusListener.onAdSourceLoadFail(adInfo, error);
                listener.onRewardedVideoAdFailed(error);
                return;
            }
            cache = adInfo;
            sourceStatusListener.onAdSourceLoadFilled(adInfo);
            listener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isAdReady() {
        return cache != null;
    }

    public void entryAdScenario(String scenarioId) {
        this.scenarioId = scenarioId;
    }

    public void show(Activity activity, ATShowConfig config) {
        if (cache == null) return;
        ATAdInfo adInfo = new ATAdInfo(placementId, config.scenarioId);
        cache = null;
        handler.post(() -> {
            if (revenueListener != null) revenueListener.onAdRevenuePaid(adInfo);
            listener.onRewardedVideoAdPlayStart(adInfo);
            listener.onRewardedVideoAdPlayEnd(adInfo);
            listener.onReward(adInfo);
            listener.onRewardedVideoAdClosed(adInfo);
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
