/*
 * Runs the load, show and destroy cycle of an Obtenia interstitial for WindMill. loadAd builds the
 * ad for the placementId, applies an optional bid floor and the local extras, and attaches a
 * listener that sends each SDK event to the matching WindMill call before starting the load.
 * showAd requires a ready ad, attaches a download listener and shows the ad in the given activity.
 * isReady and destroyAd work on the same interstitialAd field, so the expected order is loadAd,
 * wait for load success, showAd, then destroyAd.
 */
package com.velrilio.billowlink;

import android.app.Activity;
import android.content.Context;

import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.interstitial.InterstitialAd;
import com.obtenia.sdk.interstitial.InterstitialAdListener;
import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomInterstitialAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one Obtenia InterstitialAd. Each loadAd replaces the field with a new instance.
 */
public class ObteniaInterstitialAdapter extends WMCustomInterstitialAdapter {

    /**
     * Null before the first load and after destroyAd. showAd and isReady both treat null as not
     * ready.
     */
    private InterstitialAd interstitialAd;

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverParams) {
        try {
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is null."));
                return;
            }
            // Read without a null check. A missing key gives a null slot id, which goes to the
            // InterstitialAd constructor as is.
            String slotId = (String) serverParams.get("placementId");
            SigmobLog.i(getClass().getSimpleName() + " loadAd " + slotId);
            interstitialAd = new InterstitialAd(context, slotId);
            // Setup failures here are only logged, and the load still goes ahead. A bidFloor that
            // is not an Integer throws before the extras are set, so that load runs with neither a
            // floor nor extras.
            try {
                Object bidfloor = serverParams.get("bidFloor");
                if (bidfloor != null) {
                    interstitialAd.setBidFloor((Integer) bidfloor);
                }
                if (localExtra != null) {
                    // The serialized JSON is used only for the log line; the SDK receives the map
                    // itself.
                    String json = JSONSerializer.Serialize(localExtra);
                    SigmobLog.i(getClass().getSimpleName() + " json " + json);
                    interstitialAd.setExt(localExtra);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked() {
                    SigmobLog.i(ObteniaInterstitialAdapter.this.getClass().getSimpleName() + " onAdClicked");
                    callVideoAdClick();
                }

                @Override
                public void onAdClosed() {
                    SigmobLog.i(ObteniaInterstitialAdapter.this.getClass().getSimpleName() + " onAdClosed");
                    callVideoAdClosed();
                }

                @Override
                public void onAdLoadError(AdError adError) {
                    // The Obtenia error code and message are carried over unchanged into the
                    // WindMill error.
                    SigmobLog.i(ObteniaInterstitialAdapter.this.getClass().getSimpleName() + " onAdLoadError:" + adError.toString());
                    callLoadFail(new WMAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
                }

                @Override
                public void onAdLoaded() {
                    // ecpm stays 0 if destroyAd has already nulled the field by the time this
                    // callback arrives.
                    Integer ecpm = 0;
                    if (interstitialAd != null) {
                        ecpm = interstitialAd.getEcpm();
                    }
                    SigmobLog.i(ObteniaInterstitialAdapter.this.getClass().getSimpleName() + " onAdLoaded:" + ecpm);
                    // In bidding mode (type 1) the price is reported before load success as the
                    // ecpm in string form, so an ecpm of 350 becomes BidPrice("350"). Other modes
                    // report only the load success.
                    if (getBiddingType() == 1) {
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
                    }
                    callLoadSuccess();
                }

                @Override
                public void onAdPlayedCompleted() {
                    SigmobLog.i(ObteniaInterstitialAdapter.this.getClass().getSimpleName() + " onAdPlayedCompleted");
                    callVideoAdPlayComplete();
                }

                @Override
                public void onAdShown() {
                    SigmobLog.i(ObteniaInterstitialAdapter.this.getClass().getSimpleName() + " onAdShown");
                    callVideoAdShow();
                }

                @Override
                public void onAdPlayError(AdError adError) {
                    SigmobLog.i(ObteniaInterstitialAdapter.this.getClass().getSimpleName() + " onAdPlayError:" + adError.toString());
                    callVideoAdPlayError(new WMAdapterError(adError.getErrorCode(), adError.getErrorMessage()));
                }
            });

            interstitialAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));
        }
    }


    @Override
    public void notifyBiddingResult(boolean win, String highPrice, Map<String, Object> localExtra) {
        // Only logs the outcome; neither the win flag nor the price reaches the SDK.
        SigmobLog.i(getClass().getSimpleName() + " notifyBiddingResult:" + win);
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverParams) {
        SigmobLog.i(getClass().getSimpleName() + " showAd:" + activity);
        try {
            // Reports a play error with a fixed message instead of showing when there is no ad or
            // the SDK says it is not ready, as after destroyAd or before onAdLoaded.
            if (this.interstitialAd == null || !interstitialAd.isReady()) {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示"));
                return;
            }
            // A new download listener is attached at each show, so its once-only flag starts over
            // per show. Two shows of the same ad can each report one download click.
            interstitialAd.setAdDownloadListener(new AdDownloadListener() {

                // the download click is reported only once
                private boolean downloadStarted = false;

                @Override
                public void onStart(long totalBytes, long progress, String fileName) {
                    if (!downloadStarted) {
                        downloadStarted = true;
                        callVideoAdClickDownload();
                    }
                }

                // Progress, pause, failure, completion, install and open events arrive here but
                // are not passed on to WindMill.
                @Override
                public void onProgress(long totalBytes, long progress, String fileName) {

                }

                @Override
                public void onPaused(long totalBytes, long progress, String fileName) {

                }

                @Override
                public void onFailed(Exception e, String fileName) {

                }

                @Override
                public void onCompleted(File file, String fileName) {

                }

                @Override
                public void onInstalled(String pkgName, String fileName) {

                }

                @Override
                public void onAppOpen(String pkgName, String fileName) {

                }

                @Override
                public void onInstallStart(String pkgName, String fileName) {

                }
            });
            interstitialAd.showAd(activity);
        } catch (Exception e) {
            e.printStackTrace();
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }

    @Override
    public boolean isReady() {
        // Both checks are needed: the field is set as soon as loadAd runs, well before the SDK
        // reports the ad ready.
        return interstitialAd != null && interstitialAd.isReady();
    }


    @Override
    public void destroyAd() {
        // The listener is detached before destroy, and the field is nulled afterward so isReady
        // and showAd then see no ad. Repeated calls do nothing.
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }
}
