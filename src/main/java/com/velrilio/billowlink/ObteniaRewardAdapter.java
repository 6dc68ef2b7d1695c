/*
 * Drives one Obtenia RewardedAd through WindMill's load, bid, show and destroy cycle. loadAd()
 * builds the ad from serverParams, applies the optional floor and extras, and registers a listener
 * whose events are each logged and forwarded to the matching call* method, then starts the load.
 * showAd() calls the SDK only once the ad reports ready, and destroyAd() releases the ad so
 * isReady() turns false. Load problems go to callLoadFail and show problems to
 * callVideoAdPlayError rather than being thrown.
 */
package com.velrilio.billowlink;

import android.app.Activity;
import android.content.Context;

import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.rewarded.RewardedAd;
import com.obtenia.sdk.rewarded.RewardedAdListener;
import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.custom.WMCustomRewardAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapts the Obtenia RewardedAd to WindMill's custom reward adapter. Each SDK listener event is
 * forwarded to the matching call* method, and every event is logged first.
 */
public class ObteniaRewardAdapter extends WMCustomRewardAdapter {

   /**
    * Created in loadAd(); it is null before the first load and after destroyAd(), and both
    * isReady() and showAd() check for that.
    */
   private RewardedAd rewardedAd;

    @Override
    public void destroyAd() {
        // Detaching the listener first means the released ad keeps no callback into this adapter;
        // nulling the field makes isReady() false afterwards.
        if (rewardedAd != null){
            rewardedAd.setAdListener(null);
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && rewardedAd.isReady();
    }

    @Override
    public void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverParams) {
        try{
            // A null context ends the load at once with an adapter load error, and no ad object is
            // created.
            if (context == null) {
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is null."));
                return;
            }
            // placementId must be a String in serverParams; a missing key yields null, which is
            // passed to the SDK as is.
            String placementId = (String) serverParams.get("placementId");
            SigmobLog.i(getClass().getSimpleName() +" loadAd "+ placementId);

            rewardedAd = new RewardedAd(context, placementId);
            // Optional setup has its own catch, so a bad floor or extra is printed and the load
            // still proceeds. bidFloor must be boxed as an Integer for the cast to succeed.
            try {
                Object bidFloor = serverParams.get("bidFloor");
                if (bidFloor != null) {
                    rewardedAd.setBidFloor((int) bidFloor);
                }
                if (localExtra != null) {
                    // The JSON form is only logged; the SDK receives the map itself.
                    String json = JSONSerializer.Serialize(localExtra);
                    SigmobLog.i(getClass().getSimpleName() +" json "+ json);
                    rewardedAd.setExt(localExtra);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
            // The listener is registered before loadAd() so the load result has a receiver.
            rewardedAd.setAdListener(new RewardedAdListener() {
                @Override
                public final void onAdClicked() {
                    SigmobLog.i(ObteniaRewardAdapter.this.getClass().getSimpleName() +" onAdClicked" );
                    callVideoAdClick();
                }

                @Override
                public final void onAdClosed() {
                    SigmobLog.i(ObteniaRewardAdapter.this.getClass().getSimpleName() +" onAdClosed" );
                    callVideoAdClosed();
                }

                @Override
                public final void onAdLoadError(AdError adError) {
                    SigmobLog.i(ObteniaRewardAdapter.this.getClass().getSimpleName() +" onAdLoadError:" + adError.toString() );
                    int errorCode = adError.getErrorCode();
                    String errorMessage = adError.getErrorMessage();
                    callLoadFail(new WMAdapterError(errorCode, errorMessage));
                }

                @Override
                public final void onAdLoaded() {
                    // The eCPM stays 0 if the ad was destroyed before this callback arrived.
                    Integer ecpm = 0; // 填写sdk返回的ecpm值
                    if (rewardedAd != null) {
                        ecpm = rewardedAd.getEcpm();
                    }
                    SigmobLog.i(ObteniaRewardAdapter.this.getClass().getSimpleName() +" onAdLoaded:" + ecpm );
                    // In bidding mode (type 1), the eCPM is first reported as a price string, so
                    // 350 becomes BidPrice("350"). callLoadSuccess() then follows in every mode.
                    if (getBiddingType() == 1) {
                        callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
                    }
                    callLoadSuccess();


                }

                @Override
                public final void onAdPlayError(AdError adError) {
                    SigmobLog.i(ObteniaRewardAdapter.this.getClass().getSimpleName() +" onAdPlayError:" + adError.toString() );
                    int errorCode = adError.getErrorCode();
                    String errorMessage = adError.getErrorMessage();
                    callVideoAdPlayError(new WMAdapterError(errorCode, errorMessage));
                }

                @Override
                public final void onAdPlayedCompleted() {
                    SigmobLog.i(ObteniaRewardAdapter.this.getClass().getSimpleName() +" onAdPlayedCompleted" );
                    callVideoAdPlayComplete();
                }

                @Override
                public final void onAdRewarded() {
                    SigmobLog.i(ObteniaRewardAdapter.this.getClass().getSimpleName() +" onAdRewarded" );
                    // Every reward event is forwarded with true; no reward details are read from
                    // the SDK.
                    callVideoAdReward(true);
                }

                @Override
                public final void onAdShown() {
                    SigmobLog.i(ObteniaRewardAdapter.this.getClass().getSimpleName() +" onAdShown" );
                     callVideoAdShow();
                }
            });
            rewardedAd.loadAd();
        }catch (Exception e){
            e.printStackTrace();
            // Anything thrown outside the inner block, such as a non-String placementId or a null
            // serverParams, becomes a load failure carrying the exception message.
            callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage()));

        }
    }



    @Override
    public void notifyBiddingResult(boolean isWin, String price, Map<String, Object> extra) {
        // The outcome is only logged; neither the win nor the price is passed on to the SDK.
        SigmobLog.i(getClass().getSimpleName() +" notifyBiddingResult:" + isWin );
    }

    @Override
    public void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverParams) {
        SigmobLog.i(getClass().getSimpleName() +" showAd:" + activity );
        try{
            // Showing needs an ad that exists and reports ready. Otherwise a play error is raised
            // without calling the SDK.
            if (rewardedAd != null && rewardedAd.isReady()) {//广告已成功加载，并尚未展示
                rewardedAd.showAd(activity);
            } else {
                callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示"));
            }
        }catch (Exception e){
            e.printStackTrace();
            // Exceptions from the SDK show call are reported the same way, using the exception
            // message.
            callVideoAdPlayError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
