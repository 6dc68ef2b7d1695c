// Stand-in for the com.velrilio.sdk host's WMWaterfallFilter: the ad sources of one placement to leave out.
package com.velrilio.sdk;

import com.velrilio.sdk.models.AdInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WMWaterfallFilter {
    final String placementId;
    private final Map<String, List<String>> conditions = new HashMap<>();

    public WMWaterfallFilter(String placementId) {
        this.placementId = placementId;
    }

    public WMWaterfallFilter in(String key, List<String> values) {
        conditions.put(key, values);
        return this;
    }

    boolean matches(AdInfo adInfo) {
        List<String> channelIds = conditions.get("channelId");
        return channelIds != null && channelIds.contains(String.valueOf(adInfo.getNetworkId()));
    }
}
