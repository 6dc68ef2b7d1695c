// Stand-in for the com.velrilio.sdk host: what its custom splash, interstitial, reward and native adapters share.
package com.velrilio.sdk.custom;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.BidPrice;

import java.util.Map;

public abstract class WMCustomAdAdapter extends WMCustomAdapter {
    public abstract void notifyBiddingResult(boolean win, String price, Map<String, Object> extra);

    public abstract boolean isReady();

    public abstract void destroyAd();

    public void callLoadFail(WMAdapterError error) {
        call("loadFail", error);
    }

    public void callLoadBiddingSuccess(BidPrice bidPrice) {
        call("loadBiddingSuccess", bidPrice);
    }
}
