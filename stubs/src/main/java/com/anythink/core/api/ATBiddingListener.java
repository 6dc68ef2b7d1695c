// Stand-in for the com.anythink host SDK's C2S bidding listener: the host hears an adapter's bid here.
package com.anythink.core.api;

public interface ATBiddingListener {
    void onC2SBiddingResultWithCache(ATBiddingResult result, Object cache);

    void onC2SBidResult(ATBiddingResult result);
}
