// Stand-in for the com.velrilio.sdk host's WMInterstitialAd: loads from the stand-in ad source (see WindMillAd),
// becomes ready, and on show reports start, end and, as if the user closed it, the close; callbacks on the main thread.
package com.velrilio.sdk.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velrilio.sdk.WMAdSourceStatusListener;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.AdInfo;

import java.util.HashMap;

public class WMInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private WMAdSourceStatusListener sourceStatusListener;
    private AdInfo cache;
    private boolean destroyed;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(WMAdSourceStatusListener listener) {
        this.sourceStatusListener = listener;
    }

    public void loadAd() {
        String placementId = request.getPlacementId();
        handler.post(() -> {
            if (destroyed) return;
            AdInfo adInfo = new AdInfo(placementId, 4);
            sourceStatusListener.onAdSourceLoadStart(adInfo);
            WindMillError error = WindMillAd.sharedAds().loadError(placementId, adInfo);
            if (error != null) {
                sourceStatusListener.onAdSourceLoadFailed(adInfo, new WMAdapterError(error.getErrorCode(), error.getMessage()));
                listener.onInterstitialAdLoadError(error, placementId);
                return;
            }
            cache = adInfo;
            sourceStatusListener.onAdSourceLoadSuccess(adInfo);
            listener.onInterstitialAdLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return cache != null;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        AdInfo adInfo = cache;
        if (adInfo == null) {
            handler.post(() -> listener.onInterstitialAdPlayError(new WindMillError(600003, "ad not ready"), request.getPlacementId()));
            return;
        }
        cache = null;
        handler.post(() -> {
            listener.onInterstitialAdPlayStart(adInfo);
            listener.onInterstitialAdPlayEnd(adInfo);
            listener.onInterstitialAdClosed(adInfo);
        });
    }

    public void destroy() {
        destroyed = true;
        cache = null;
    }
}
