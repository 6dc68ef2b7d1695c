// Stand-in for the com.velrilio.sdk host's WMRewardAd: loads from the stand-in ad source (see WindMillAd), becomes
// ready, and on show reports start, end, reward and close of a watched video; callbacks on the main thread.
package com.velrilio.sdk.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velrilio.sdk.WMAdSourceStatusListener;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.AdInfo;

import java.util.HashMap;

public class WMRewardAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private WMAdSourceStatusListener sourceStatusListener;
    private AdInfo cache;
    private boolean destroyed;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
    }

    public WMRewardAdRequest getRequest() {
        return request;
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(WMAdSourceStatusListener listener) {
        this.sourceStatusListener = listener;
    }

    public void loadAd() {
        String placementId = request.getPlacementId();
        handler.post(() -> {
            if (destroyed) return;
            AdInfo adInfo = new AdInfo(placementId, 1);
            sourceStatusListener.onAdSourceLoadStart(adInfo);
            WindMillError error = WindMillAd.sharedAds().loadError(placementId, adInfo);
            if (error != null) {
                sourceStatusListener.onAdSourceLoadFailed(adInfo, new WMAdapterError(error.getErrorCode(), error.getMessage()));
                listener.onVideoAdLoadError(error, placementId);
                return;
            }
            cache = adInfo;
            sourceStatusListener.onAdSourceLoadSuccess(adInfo);
            listener.onVideoAdLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return cache != null;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        AdInfo adInfo = cache;
        if (adInfo == null) {
            handler.post(() -> listener.onVideoAdPlayError(new WindMillError(600003, "ad not ready"), request.getPlacementId()));
            return;
        }
        cache = null;
        handler.post(() -> {
            listener.onVideoAdPlayStart(adInfo);
            listener.onVideoAdPlayEnd(adInfo);
            listener.onVideoRewarded(adInfo, new WMRewardInfo());
            listener.onVideoAdClosed(adInfo);
        });
    }

    public void destroy() {
        destroyed = true;
        cache = null;
    }
}
