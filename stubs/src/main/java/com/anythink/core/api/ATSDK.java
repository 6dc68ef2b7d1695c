// Stand-in for the com.anythink ("Taku") host SDK's ATSDK: init, start and per-placement network filters.
// No ad network behind it: one stand-in ad source (NETWORK_FIRM_ID) fills every placement that does not exclude it.
package com.anythink.core.api;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ATSDK {
    public static final int NETWORK_FIRM_ID = 66;

    private static String appId;
    private static boolean started;
    private static final Map<String, List<String>> filters = new HashMap<>();

    /**
     * The context and appKey are ignored here; the real ATSDK.init uses them to set up the SDK.
     */
    public static void init(Context context, String appId, String appKey) {
        ATSDK.appId = appId;
    }

    public static void start() {
        started = appId != null;
    }

    public static void setFilterNetworkFirmIdList(String placementId, List<String> networkFirmIds) {
        filters.put(placementId, networkFirmIds);
    }

    /** The error a load of the placement ends with, or null when the ad source fills it. */
    public static AdError loadError(String placementId, ATAdInfo adInfo) {
        if (!started) {
            return new AdError("2002", "", "SDK not started");
        }
        List<String> excluded = filters.get(placementId);
        if (excluded != null && excluded.contains(String.valueOf(adInfo.networkFirmId))) {
            return new AdError("4001", String.valueOf(adInfo.networkFirmId), "no fill: network filtered");
        }
        return null;
    }
}
