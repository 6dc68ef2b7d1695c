// Stand-in for the com.anythink host SDK's splash adapter base. The host creates an adapter, sets its listeners
// and fetch timeout, and calls load, bidding and show through the internal* methods below.
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.AdError;

import java.util.Map;

public abstract class CustomSplashAdapter {
    public interface LoadListener {
        void onAdCacheLoaded();

        void onAdLoadError(String code, String message);
    }

    public interface EventListener {
        void onSplashAdShow();

        void onSplashAdClicked();

        void onSplashAdDismiss();

        void onSplashAdShowFail(AdError error);
    }

    protected int mFetchAdTimeout = 5000;
    protected ATBiddingListener mBiddingListener;
    protected LoadListener mLoadListener;
    protected EventListener mImpressionListener;
    protected int mDismissType;

    public void internalLoad(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras,
                             int fetchAdTimeout, LoadListener loadListener) {
        mFetchAdTimeout = fetchAdTimeout;
        mLoadListener = loadListener;
        loadCustomNetworkAd(context, serverExtras, localExtras);
    }

    public boolean internalStartBidding(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras,
                                        int fetchAdTimeout, ATBiddingListener biddingListener) {
        mFetchAdTimeout = fetchAdTimeout;
        mBiddingListener = biddingListener;
        return startBiddingRequest(context, serverExtras, localExtras, biddingListener);
    }

    public void internalShow(Activity activity, ViewGroup container, EventListener eventListener) {
        mImpressionListener = eventListener;
        show(activity, container);
    }

    public int getDismissType() {
        return mDismissType;
    }

    /** A failed load reaches the bidding listener during a bid, else the load listener. */
    public void notifyATLoadFail(String code, String message) {
        if (mBiddingListener != null) {
            mBiddingListener.onC2SBidResult(ATBiddingResult.fail((code + " " + message).trim()));
        } else if (mLoadListener != null) {
            mLoadListener.onAdLoadError(code, message);
        }
    }

    public abstract int baseOnAdapterBridgeVersion();

    public abstract void destory();

    public abstract String getNetworkName();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract boolean isAdReady();

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void show(Activity activity, ViewGroup container);

    public boolean startBiddingRequest(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras,
                                       ATBiddingListener biddingListener) {
        return false;
    }
}
