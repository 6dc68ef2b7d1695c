/*
 * Adapts an IQySplash splash ad from the network SDK to the mediation framework's splash adapter.
 * loadCustomNetworkAd checks app_id and unit_id, initializes the SDK through the shared
 * AqyATInitManager, then loadSplashAd requests an ad. On success the adapter stores the ad, marks
 * it ready, binds the interaction listener, and reports either a cached load or a client-side bid
 * result, depending on the bidding flag. show places the ad view in the host container and uses up
 * readiness. SDK interaction events become impression-listener callbacks tagged with a dismiss
 * type.
 */
package com.anythink.network.aqy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ErrorCode;
import com.anythink.core.api.MediationInitCallback;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.mcto.sspsdk.IQYNative;
import com.mcto.sspsdk.IQySplash;
import com.mcto.sspsdk.QyAdSlot;

import java.util.Map;

public class AqyATSplashAdapter extends CustomSplashAdapter {
    private final String tag = getClass().getSimpleName();

    private String unitId = "";

    /**
     * Set by startBiddingRequest before loading; chooses whether a successful load reports to
     * mBiddingListener or mLoadListener.
     */
    boolean bidding = false;
    /**
     * True only from a successful load until show or destory; isAdReady also needs splash to be
     * non-null.
     */
    private boolean adReady;
    private IQySplash splash;

    private void loadSplashAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localMap) {
        try {
            // Cleared before each request so a previous ad is not reported ready while the new one
            // loads.
            adReady = false;
            // The slot uses the unitId stored by isParamsValid and the framework's
            // mFetchAdTimeout; anything thrown while building or sending the request is reported
            // as a load failure by the catch below.
            AqyATInitManager.getInstance().get().createAdNative(context).loadSplashAd(
                    QyAdSlot.newQySplashAdSlot()
                            .supportPreRequest(true) //支持预请求
                            .codeId(unitId)
                            .timeout(mFetchAdTimeout)
                            .build(),
                    new IQYNative.SplashAdListener() {
                        @Override
                        public void onError(int code, String message) {
                            // The numeric SDK code becomes the string code, e.g. 404 becomes
                            // "404".
                            notifyATLoadFail("" + code, message);
                        }

                        @Override
                        public void onSplashAdLoad(IQySplash info) {
                            // An ad without a view has nothing to add to the container in show, so
                            // it counts as a load failure.
                            if (info == null || info.getSplashView() == null) {
                                notifyATLoadFail("", "iQySplash is null");
                                return;
                            }
                            splash = info;
                            adReady = true;
                            //广告交互回调监听
                            bindInteractionListener();

                            if (bidding) {
                                if (mBiddingListener != null) {
                                    // Only a positive price counts as a bid: with price 150 the
                                    // bid succeeds at 150 RMB cents, and the current time in
                                    // milliseconds is its id string. With price 0 it fails with
                                    // "error price: 0", but splash and adReady stay set.
                                    int price = AqyATInitManager.getInstance().getPrice(info.getAdExtra());
                                    if (price > 0) {
                                        // The notice object is built from the loaded ad and the
                                        // unit id and is passed along with the successful bid.
                                        AqyATBiddingNotice biddingNotice = new AqyATBiddingNotice(info, unitId);
                                        mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, "" + System.currentTimeMillis(), biddingNotice, ATAdConst.CURRENCY.RMB_CENT), null);
                                        return;
                                    }

                                    mBiddingListener.onC2SBidResult(ATBiddingResult.fail("error price: " + price));
                                }
                            } else {
                                if (mLoadListener != null) {
                                    mLoadListener.onAdCacheLoaded();
                                }
                            }
                        }

                        @Override
                        public void onTimeout() {
                            notifyATLoadFail("", "onTimeout");
                        }
                    });
        } catch (Throwable e) {
            notifyATLoadFail("", e.getMessage());
        }
    }

    private void bindInteractionListener() {
        if (splash != null) {
            splash.setSplashInteractionListener(new IQySplash.IAdInteractionListener() {
                @Override
                public void onAdClick() {
                    // A click is reported as a click followed at once by a dismiss.
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdClicked();
                    }
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }

                @Override
                public void onAdShow() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShow();
                    }
                }

                @Override
                public void onAdSkip() {
                    // The dismiss type is 2 for a skip, 3 for countdown end, and 99 for a show
                    // failure.
                    mDismissType = 2;
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }

                @Override
                public void onAdTimeOver() {
                    mDismissType = 3;
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }
            });
        }
    }

    /**
     * Reports the failure with code "4006" and then a dismiss, so the host can close the splash.
     * The dismiss type is set even when no listener is attached.
     */
    private void notifyShowFail(String message) {
        mDismissType = 99;
        if (mImpressionListener != null) {
            mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", message));
            mImpressionListener.onSplashAdDismiss();
        }
    }

    /**
     * The bridge version, network name and SDK version all come from the AqyATInitManager
     * singleton.
     */
    @Override
    public int baseOnAdapterBridgeVersion() {
        return AqyATInitManager.getInstance().getAdapterBridgeVersion();
    }

    @Override
    public void destory() {
        // Removing the listener stops SDK events from reaching this adapter after it is destroyed.
        if (splash != null) {
            splash.setSplashInteractionListener(null);
            splash = null;
        }
        adReady = false;
    }

    @Override
    public String getNetworkName() {
        return AqyATInitManager.getInstance().getNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return unitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return AqyATInitManager.getInstance().getNetworkVersion();
    }

    @Override
    public boolean isAdReady() {
        return splash != null && adReady;
    }

    private boolean isParamsValid(Map<String, Object> serviceExtras, Map<String, Object> localMap) {
        String appId = ATInitMediation.getStringFromMap(serviceExtras, "app_id");
        // unitId is assigned even when the check fails; loadSplashAd and getNetworkPlacementId
        // read it from here.
        unitId = ATInitMediation.getStringFromMap(serviceExtras, "unit_id");

        // Both ids must be non-empty; TextUtils.isEmpty treats null and "" the same.
        return (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(unitId));
    }

    @Override
    public void loadCustomNetworkAd(final Context context, final Map<String, Object> serviceExtras, final Map<String, Object> localMap) {

        if (!isParamsValid(serviceExtras, localMap)) {
            notifyATLoadFail("", "app_id or slot_id is empty!");
            return;
        }

        // Only the ad request gets the application context; initSDK receives the context as passed
        // in.
        final Context appContext = context.getApplicationContext();

        AqyATInitManager.getInstance().initSDK(context, serviceExtras, new MediationInitCallback() {
            @Override
            public void onSuccess() {
                loadSplashAd(appContext, serviceExtras, localMap);
            }

            @Override
            public void onFail(String message) {
                notifyATLoadFail("", message);
            }
        });

    }

    @Override
    public void show(Activity activity, ViewGroup container) {
        try {
            // Requires a stored ad, its view and readiness; otherwise a show failure is reported
            // instead.
            if (splash != null && splash.getSplashView() != null && adReady) {
                View splashAdView = splash.getSplashView();
                // Clearing the container first leaves the ad view as its only child, filling it at
                // MATCH_PARENT both ways.
                container.removeAllViews();
                container.addView(splashAdView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            } else {
                notifyShowFail("SplashAd is null or is not ready");
            }
            // Readiness is used up whether or not the view was added, so a second show call
            // reports a failure.
            adReady = false;
        } catch (Throwable e) {
            // A thrown exception, such as from a null container, becomes a show failure carrying
            // its message.
            notifyShowFail(e.getMessage());
        }
    }

    @Override
    public boolean startBiddingRequest(Context context, Map<String, Object> serviceExtras, Map<String, Object> localMap, ATBiddingListener biddingListener) {
        // Set before loading so the load callback sends its result to the bidding listener;
        // returning true only means the request started, since the result arrives asynchronously.
        bidding = true;
        loadCustomNetworkAd(context, serviceExtras, localMap);
        return true;
    }
}
