/*
 * Loads one Obtenia native ad and exposes it to WindMill as a list of wrapped ad data. loadAd
 * clears earlier entries, accepts only native ad type 0, and sets an optional bid floor, a pixel
 * size converted from the local extras, and the extras themselves. It then registers a listener
 * and starts the load. onAdLoaded fills adDataList with an ObteniaNativeAdData wrapping nativeAd
 * and this adapter. The other SDK callbacks walk that list and pass the event to each entry's
 * adapter, interaction listener or dislike callback. getNativeAdDataList, isReady and destroyAd
 * all read or clear the same list.
 */
package com.velrilio.billowlink;

import android.content.Context;
import android.view.View;

import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.natives.NativeAd;
import com.obtenia.sdk.natives.NativeAdListener;
import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMBidUtil;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.models.BidPrice;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts a Obtenia NativeAd to WindMill. adDataList holds the wrapped ads of the current load, and
 * every SDK callback is passed to each entry in turn.
 */
public class ObteniaNativeAdapter extends WMCustomNativeAdapter {

    /**
     * Returned as is by getNativeAdDataList, so WindMill sees the live list. It grows by one entry
     * per onAdLoaded and is emptied by destroyAd.
     */
    private ArrayList<WMNativeAdData> adDataList = new ArrayList<>();
    /**
     * Replaced on each type-0 load and never nulled in this class. After destroyAd, isReady
     * depends on the empty list to report not ready.
     */
    private NativeAd nativeAd;


    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverParams) {
        try {
            if (context == null) {
                // A null context fails the load before the previous ad's entries are touched.
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "activity is null."));
                return;
            }
            String slotId = (String) serverParams.get("placementId");
            // The type comes from the WindMill base class. Any value other than 0 reaches the
            // unsupported-type failure below only after the old entries have been cleared.
            int nativeAdType = getNativeAdType();
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + slotId + ":" + nativeAdType);
            // Destroyed and cleared before each load so that an earlier ad and its entries are not reported again.
            destroyAd();
            if (nativeAdType == 0) {
                nativeAd = new NativeAd(context, slotId);

                try {
                    // A non-Integer bidFloor throws here and skips the size and extras as well;
                    // the load itself still proceeds.
                    Object bidfloor = serverParams.get("bidFloor");
                    if (bidfloor != null) {
                        nativeAd.setBidFloor((Integer) bidfloor);
                    }
                    if (localExtra != null) {
                        // sizes are given in dp; fall back to 1280x720 px
                        int width = 1280;
                        int height = 720;

                        Object objwidth = localExtra.get("ad_key_width");
                        // The cast means a width given as a String or other non-Integer type
                        // throws and skips sizing and extras. A value of 0 keeps the 1280 default.
                        if (objwidth != null && (Integer) objwidth != 0) {
                            Integer dpWidth = WMBidUtil.parseInt(String.valueOf(objwidth));
                            width = dp2px(context, dpWidth);
                        }

                        Object objheight = localExtra.get("ad_key_height");
                        if (objheight != null && (Integer) objheight != 0) {
                            Integer dpHeight = WMBidUtil.parseInt(String.valueOf(objheight));
                            height = dp2px(context, dpHeight);
                        }
                        // Reached only when localExtra is non-null. Without extras,
                        // setWidthAndHeight is never called.
                        nativeAd.setWidthAndHeight(width, height);

                        String json = JSONSerializer.Serialize(localExtra);
                        SigmobLog.i(getClass().getSimpleName() + " json " + json);
                        nativeAd.setExt(localExtra);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The listener is set before loadAd. The callbacks cast every adDataList entry to
                // ObteniaNativeAdData, which holds because only onAdLoaded adds to the list.
                nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onAdClicked() {
                        // Each entry reports the click to its adapter first, then to its
                        // interaction listener with the adapter's ad info. Entries without an
                        // adapter are skipped entirely.
                        if (!adDataList.isEmpty()) {
                            for (int i = 0; i < adDataList.size(); i++) {
                                ObteniaNativeAdData mediation = (ObteniaNativeAdData) adDataList.get(i);
                                if (mediation.adapter != null) {
                                    mediation.adapter.callNativeAdClick(mediation);
                                    if (mediation.interactionListener != null) {
                                        mediation.interactionListener.onADClicked(mediation.adapter.getAdInFo(mediation));
                                    }
                                }
                            }
                        }
                    }

                    // A close is reported to every listed ad as a dislike choice at index 0 with
                    // the name "obtenia".
                    @Override
                    public void onAdClosed() {
                        if (!adDataList.isEmpty()) {
                            for (int i = 0; i < adDataList.size(); i++) {
                                ObteniaNativeAdData mediation = (ObteniaNativeAdData) adDataList.get(i);
                                if (mediation.dislikeCallback != null) {
                                    mediation.dislikeCallback.onSelected(0, "obtenia", true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdLoadError(AdError adError) {
                        SigmobLog.i(ObteniaNativeAdapter.this.getClass().getSimpleName() + " onAdLoadError:" + adError);
                        // Load failures go straight to this adapter rather than through the list,
                        // which was cleared before the load.
                        callLoadFail(new WMAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
                    }

                    @Override
                    public void onAdLoaded() {
                        // An ecpm of 0 is used when nativeAd is null. In bidding mode (type 1) the
                        // price string is sent before load success, as in the interstitial
                        // adapter.
                        Integer ecpm = 0;
                        if (nativeAd != null) {
                            ecpm = nativeAd.getEcpm();
                        }
                        SigmobLog.i(ObteniaNativeAdapter.this.getClass().getSimpleName() + " onAdLoaded:" + ecpm);
                        if (getBiddingType() == 1) {
                            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
                        }
                        // Each load callback adds one wrapper, and the whole list, not just the
                        // new entry, is passed to callLoadSuccess.
                        ObteniaNativeAdData obteniaNativeAdData = new ObteniaNativeAdData(nativeAd, ObteniaNativeAdapter.this);
                        adDataList.add(obteniaNativeAdData);
                        callLoadSuccess(adDataList);
                    }

                    @Override
                    public void onAdShown() {
                        if (!adDataList.isEmpty()) {
                            for (int i = 0; i < adDataList.size(); i++) {
                                ObteniaNativeAdData mediation = (ObteniaNativeAdData) adDataList.get(i);
                                // Exposure is reported in the same order as a click: adapter show
                                // first, then onADExposed, and only for entries that have an
                                // adapter.
                                if (mediation.adapter != null) {
                                    mediation.adapter.callNativeAdShow(mediation);
                                    if (mediation.interactionListener != null) {
                                        mediation.interactionListener.onADExposed(mediation.adapter.getAdInFo(mediation));
                                    }
                                }
                            }
                        }

                    }

                    @Override
                    public void onAdPlayError(AdError adError) {
                        if (!adDataList.isEmpty()) {
                            for (int i = 0; i < adDataList.size(); i++) {
                                ObteniaNativeAdData mediation = (ObteniaNativeAdData) adDataList.get(i);
                                // Each entry gets the failure twice. Its interaction listener
                                // receives a WindMillError whose message is set, for code 5 and
                                // message timeout, to "code : 5 msg : timeout". Its adapter
                                // receives a WMAdapterError with the raw code and message.
                                int code = adError.getErrorCode();
                                String msg = adError.getErrorMessage();
                                WMLogUtil.e(mediation.tag, "onAdPlayError:" + adError);
                                if (mediation.interactionListener != null && mediation.adapter != null) {
                                    WindMillError error = WindMillError.ERROR_AD_ADAPTER_PLAY;
                                    error.setMessage("code : " + code + " msg : " + msg);
                                    mediation.interactionListener.onADError(mediation.adapter.getAdInFo(mediation), error);
                                }
                                if (mediation.adapter != null) {
                                    mediation.adapter.callNativeAdShowError(mediation, new WMAdapterError(code, msg));
                                }
                            }
                        }
                    }

                    @Override
                    public void onAdRendered(View view, int width, int height) {
                        if (!adDataList.isEmpty()) {
                            for (int i = 0; i < adDataList.size(); i++) {
                                ObteniaNativeAdData mediation = (ObteniaNativeAdData) adDataList.get(i);
                                // Both the listener and the adapter are required because the ad
                                // info comes from the adapter. The rendered view and its size are
                                // passed through unchanged.
                                if (mediation.interactionListener != null && mediation.adapter != null) {
                                    mediation.interactionListener.onADRenderSuccess(mediation.adapter.getAdInFo(mediation), view, width, height);
                                }
                            }
                        }

                    }

                    @Override
                    public void onAdRenderError(AdError adError) {
                        if (!adDataList.isEmpty()) {
                            for (int i = 0; i < adDataList.size(); i++) {
                                ObteniaNativeAdData mediation = (ObteniaNativeAdData) adDataList.get(i);
                                // Render errors are reported the same way as play errors,
                                // including the ERROR_AD_ADAPTER_PLAY code on the listener side.
                                int code = adError.getErrorCode();
                                String msg = adError.getErrorMessage();
                                WMLogUtil.e(mediation.tag, "onAdRenderError:" + adError);
                                if (mediation.interactionListener != null && mediation.adapter != null) {
                                    WindMillError error = WindMillError.ERROR_AD_ADAPTER_PLAY;
                                    error.setMessage("code : " + code + " msg : " + msg);
                                    mediation.interactionListener.onADError(mediation.adapter.getAdInFo(mediation), error);
                                }
                                if (mediation.adapter != null) {
                                    mediation.adapter.callNativeAdShowError(mediation, new WMAdapterError(code, msg));
                                }
                            }
                        }
                    }
                });

                nativeAd.loadAd();
            } else {
                // By this point destroyAd above has already emptied the list, so an unsupported
                // type leaves no entries behind.
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "not support nativeAdType"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }


    @Override
    public void notifyBiddingResult(boolean win, String highPrice, Map<String, Object> localExtra) {
        // Only logs; bidding results are not passed to the SDK.
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + win);
    }

    @Override
    public List<WMNativeAdData> getNativeAdDataList() {
        return adDataList;
    }

    @Override
    public void destroyAd() {
        if (!adDataList.isEmpty()) {
            // Each entry's destroy runs before the list is cleared. The nativeAd field itself
            // stays set.
            for (WMNativeAdData dataRef : adDataList) {
                if (dataRef != null) {
                    dataRef.destroy();
                }
            }
            adDataList.clear();
        }
    }


    @Override
    public boolean isReady() {
        // All three checks must hold. After destroyAd, nativeAd is still set but the list is
        // empty, so the last check is what makes isReady false.
        return nativeAd != null && nativeAd.isReady() && !adDataList.isEmpty();
    }


    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. At density 1.5, 3 dp gives 4.5
     * + 0.5 = 5.0, so 5 px; at density 2.75, 360 dp gives 990 + 0.5 = 990.5, so 990 px.
     */
    public int dp2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * density + 0.5f);
    }
}
