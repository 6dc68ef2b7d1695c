// Stand-in for the com.anythink host SDK's ATAdInfo: what the one stand-in ad source reports about a fill.
package com.anythink.core.api;

import java.util.UUID;

public class ATAdInfo {
    public final String requestId = UUID.randomUUID().toString();
    public final String adsourceId = "1";
    public final int networkFirmId = ATSDK.NETWORK_FIRM_ID;
    public final String networkName = "stand-in";
    public final String networkPlacementId;
    public final int bidType = 0;
    /**
     * Fixed at 0.0 for every fill here, while the real SDK reports the eCPM of the ad source that
     * filled.
     */
    public final double ecpm = 0.0;
    public final int adsourceIndex = 0;
    public final int ecpmLevel = 1;
    public final String currency = "CNY";
    public final String ecpmPrecision = "estimated";
    public final String adNetworkType = "Network";
    public final Double publisherRevenue = 0.0;
    public final int isHeaderBiddingAdsource = 0;
    public final String scenarioId;

    public ATAdInfo(String placementId, String scenarioId) {
        this.networkPlacementId = placementId;
        this.scenarioId = scenarioId;
    }
}
