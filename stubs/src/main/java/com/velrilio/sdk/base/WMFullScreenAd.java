// Stand-in helper, not a class of the com.velrilio.sdk host: the load and show shared by the stand-ins
// WMInterstitialAd and WMRewardAd. Loads from the stand-in ad source (see WindMillAd), becomes ready, and on show
// the subclass tells its listener of the show through to the close; callbacks on the main thread.
package com.velrilio.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velrilio.sdk.WMAdSourceStatusListener;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

import java.util.HashMap;

public abstract class WMFullScreenAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private final int adType;
    private WMAdSourceStatusListener sourceStatusListener;
    private AdInfo cache;
    private boolean destroyed;

    protected WMFullScreenAd(String placementId, int adType) {
        this.placementId = placementId;
        this.adType = adType;
    }

    /** The listener's load success. */
    protected abstract void onLoadSuccess(String placementId);

    /** The listener's load error. */
    protected abstract void onLoadError(WindMillError error, String placementId);

    /** The listener's play error. */
    protected abstract void onPlayError(WindMillError error, String placementId);

    /** The listener's events of one show, through to the close. */
    protected abstract void onShown(AdInfo adInfo);

    public void setAdSourceStatusListener(WMAdSourceStatusListener listener) {
        this.sourceStatusListener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (destroyed) return;
            AdInfo adInfo = new AdInfo(placementId, adType);
            sourceStatusListener.onAdSourceLoadStart(adInfo);
            WindMillError error = WindMillAd.sharedAds().loadError(placementId, adInfo);
            if (error != null) {
                sourceStatusListener.onAdSourceLoadFailed(adInfo, new WMAdapterError(error.getErrorCode(), error.getMessage()));
                onLoadError(error, placementId);
                return;
            }
            cache = adInfo;
            sourceStatusListener.onAdSourceLoadSuccess(adInfo);
            onLoadSuccess(placementId);
        });
    }

    public boolean isReady() {
        return cache != null;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        AdInfo adInfo = cache;
        if (adInfo == null) {
            handler.post(() -> onPlayError(new WindMillError(600003, "ad not ready"), placementId));
            return;
        }
        cache = null;
        handler.post(() -> onShown(adInfo));
    }

    public void destroy() {
        destroyed = true;
        cache = null;
    }
}
