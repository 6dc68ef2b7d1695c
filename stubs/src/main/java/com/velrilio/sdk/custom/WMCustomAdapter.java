// Stand-in for the com.velrilio.sdk host's side of the custom adapters it creates from its custom-network config:
// what the host sets on an adapter (channel id, bidding type, the AdInfo of the ad source) and the listener its
// call* methods hand each event on to, by name with the event's arguments.
package com.velrilio.sdk.custom;

import com.velrilio.sdk.models.AdInfo;

public abstract class WMCustomAdapter {
    public interface Listener {
        void onEvent(String event, Object... args);
    }

    private Listener listener;
    private int channelId;
    private int biddingType;
    private AdInfo adInfo;

    /** The host's part, once it has created the adapter; biddingType 1 is client bidding. */
    public void setup(int channelId, int biddingType, AdInfo adInfo, Listener listener) {
        this.channelId = channelId;
        this.biddingType = biddingType;
        this.adInfo = adInfo;
        this.listener = listener;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getBiddingType() {
        return biddingType;
    }

    AdInfo getAdInfo() {
        return adInfo;
    }

    void call(String event, Object... args) {
        if (listener != null) {
            listener.onEvent(event, args);
        }
    }
}
