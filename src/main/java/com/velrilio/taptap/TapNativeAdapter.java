/*
 * loadAd reads placementId from serverParams, clears earlier ads and requests feed ads from
 * TapAdNative. The listener later wraps each result and reports the list through callLoadSuccess,
 * or reports errors through callLoadFail. isReady, getNativeAdDataList and destroyAd all work on
 * that same list.
 */
package com.velrilio.taptap;

import android.content.Context;

import com.czhj.sdk.logger.SigmobLog;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapFeedAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts Tap feed ads to WindMill: loads the feed ads of the host's placement and wraps each one in a
 * TapExpressNativeAd, which reads its size from localExtra and its auto-play policy from serverParams.
 */
public class TapNativeAdapter extends WMCustomNativeAdapter {

    /**
     * Shared across loads: it is cleared by each loadAd and by destroyAd, and getNativeAdDataList
     * returns it live.
     */
    private ArrayList<WMNativeAdData> adDataList = new ArrayList<>();


    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverParams) {
        try {
            // A non-String placementId throws ClassCastException, which the catch below reports as
            // ERROR_AD_ADAPTER_LOAD.
            String spaceId = (String) serverParams.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + spaceId);
            adDataList.clear();
            TapAdNative adNative = new TapAdNative(context);
            adNative.loadFeedAd(spaceId, new TapAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String message) {
                    SigmobLog.i(TapNativeAdapter.this.getClass().getSimpleName() + " onError:" + code + ":" + message);
                    callLoadFail(new WMAdapterError(code, message));
                }

                @Override
                public void onFeedAdLoad(List<TapFeedAd> feedAds) {
                    // Results are appended to the list cleared at load start, so overlapping loads
                    // append to the same list. An empty result still reports success with an empty
                    // list, and isReady stays false.
                    for (TapFeedAd feedAd : feedAds) {
                        adDataList.add(new TapExpressNativeAd(context, adNative, feedAd, TapNativeAdapter.this, localExtra, serverParams));
                    }
                    callLoadSuccess(adDataList);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }


    @Override
    public void notifyBiddingResult(boolean win, String highPrice, Map<String, Object> localExtra) {
        // Only logs the outcome; winning or losing changes no state.
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + win);
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return adDataList;
    }

    @Override
    public void destroyAd() {
        // Every wrapped ad is destroyed before the clear, so isReady is false afterwards.
        for (WMNativeAdData dataRef : adDataList) {
            dataRef.destroy();
        }
        adDataList.clear();
    }


    @Override
    public boolean isReady() {
        return !adDataList.isEmpty();
    }
}
