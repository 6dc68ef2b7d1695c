// Stand-in for the com.velrilio.sdk host's AdInfo: what the one stand-in ad source reports about a fill.
package com.velrilio.sdk.models;

import java.util.UUID;

public class AdInfo {
    public static final int NETWORK_ID = 9;

    public final int network_adType;
    private final String loadId = UUID.randomUUID().toString();
    private final String placementId;

    public AdInfo(String placementId, int adType) {
        this.placementId = placementId;
        this.network_adType = adType;
    }

    /** eCPM in cents. */
    public String geteCPM() {
        return "1250";
    }

    public String getLoadId() {
        return loadId;
    }

    public String getAggreWaterfallId() {
        return placementId + "-waterfall";
    }

    public int getNetworkId() {
        return NETWORK_ID;
    }

    public String getNetworkName() {
        return "stand-in";
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public boolean isHeaderBidding() {
        return false;
    }

    public int getBidType() {
        return 0;
    }

    public int getAdSourceIndex() {
        return 0;
    }

    public String getGroupId() {
        return "0";
    }

    public String getCurrency() {
        return "CNY";
    }
}
