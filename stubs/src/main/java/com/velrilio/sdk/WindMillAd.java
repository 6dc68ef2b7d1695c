// Stand-in for the com.velrilio.sdk mediation host ("Tobid"): its settings, start and waterfall filters.
// No ad network behind it: one stand-in ad source (AdInfo.NETWORK_ID) fills every placement whose filters keep it.
package com.velrilio.sdk;

import android.content.Context;

import com.velrilio.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class WindMillAd {
    private static final WindMillAd instance = new WindMillAd();

    private final List<WMWaterfallFilter> filters = new ArrayList<>();
    private String appId;
    private boolean quickAppCheck;
    private boolean adult;
    private boolean personalizedAdvertisingOn;
    private boolean debugEnable;
    private WMAdConfig adConfig;

    public static WindMillAd sharedAds() {
        return instance;
    }

    public void enableQuickAppCheck(boolean enable) {
        quickAppCheck = enable;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setPersonalizedAdvertisingOn(boolean on) {
        personalizedAdvertisingOn = on;
    }

    public boolean isPersonalizedAdvertisingOn() {
        return personalizedAdvertisingOn;
    }

    /** The app's privacy settings (its custom controller), read by the ad networks' adapters. */
    public void setAdConfig(WMAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public WMAdConfig getAdConfig() {
        return adConfig;
    }

    public void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }

    public boolean startWithAppId(Context context, String appId, WindMillAdInitListener listener) {
        if (context == null) {
            listener.onInitFailed(600000, "context is null");
            return false;
        }
        this.appId = appId;
        listener.onInitSuccess();
        return true;
    }

    public void removeFilterWithPlacementIds(String... placementIds) {
        for (String placementId : placementIds) {
            filters.removeIf(filter -> filter.placementId.equals(placementId));
        }
    }

    public void addFilter(WMWaterfallFilter filter) {
        filters.add(filter);
    }

    /** The error a load of the placement ends with, or null when the ad source fills it. */
    public WindMillError loadError(String placementId, AdInfo adInfo) {
        if (appId == null) {
            return new WindMillError(600001, "SDK not started");
        }
        for (WMWaterfallFilter filter : filters) {
            if (filter.placementId.equals(placementId) && filter.matches(adInfo)) {
                return new WindMillError(600002, "no fill: ad source filtered");
            }
        }
        return null;
    }

    public interface WindMillAdInitListener {
        void onInitSuccess();

        void onInitFailed(int errorCode, String message);
    }
}
