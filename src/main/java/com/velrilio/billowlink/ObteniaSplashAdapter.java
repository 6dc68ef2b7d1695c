/*
 * Drives one Obtenia SplashAd through WindMill's load, bid, show and destroy cycle. loadAd() sizes
 * the ad from localExtra, falling back to the screen size, and applies the optional floor and
 * extras. It then registers a listener that logs each event and forwards it to the matching call*
 * method before starting the load. showAd() calls the SDK only for a ready ad. Load problems go to
 * callLoadFail and show problems to callSplashAdShowError rather than being thrown.
 */
package com.velrilio.billowlink;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.splash.SplashAd;
import com.obtenia.sdk.splash.SplashAdListener;
import com.czhj.sdk.common.json.JSONSerializer;
import com.czhj.sdk.logger.SigmobLog;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMBidUtil;
import com.velrilio.sdk.custom.WMCustomSplashAdapter;
import com.velrilio.sdk.models.BidPrice;

import java.util.Map;

/**
 * Adapts the Obtenia SplashAd to WindMill's custom splash adapter. Loading needs an Activity
 * context, and showing goes into either the activity or a given container.
 */
public class ObteniaSplashAdapter extends WMCustomSplashAdapter {


    /**
     * Created in loadAd(); it is null before the first load and after destroyAd(), and both
     * isReady() and showAd() check for that.
     */
    private SplashAd splashAd;

    @Override
    public void destroyAd() {
        // The listener is detached before destroy() so the released ad keeps no callback into this
        // adapter.
        if (splashAd != null){
            splashAd.setAdListener(null);
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public boolean isReady() {
        return splashAd != null && splashAd.isReady();
    }

    @Override
    public void loadAd(Context context, ViewGroup view, Map<String, Object> localExtra, Map<String, Object> serverParams) {
        try{
            // A null context ends the load at once with an adapter load error.
            if (context == null){
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is null "));
                return;
            }
            // SplashAd is built from an Activity, so any other Context, such as an application
            // context, fails the load with an error instead of being cast.
            if (context instanceof Activity){
                String placementId = (String) serverParams.get("placementId");
                SigmobLog.i(getClass().getSimpleName() +" loadAd "+ placementId);
                splashAd = new SplashAd((Activity) context, placementId);
                // The screen size in pixels is the fallback when localExtra gives no usable width
                // or height.
                Resources resources = context.getResources();
                int screenWidth = resources.getDisplayMetrics().widthPixels;
                int screenHeight = resources.getDisplayMetrics().heightPixels;


                // Optional setup has its own catch, so a bad floor, size or extra is printed and
                // the load still proceeds. bidFloor must be boxed as an Integer.
                try {
                    Object bidFloor = serverParams.get("bidFloor");
                    if (bidFloor != null) {
                        splashAd.setBidFloor((int) bidFloor);
                    }
                    if (localExtra != null) {
                        Object width = localExtra.get("ad_key_width");
                        // A width is used only when present and non-zero; it is read as an
                        // Integer, then parsed from its string form. For example, ad_key_width 720
                        // gives 720, while an absent or 0 value on a 1080-pixel-wide screen gives
                        // 1080. Any value other than an Integer makes the cast throw, and the
                        // inner catch then skips both the size and the extras.
                        int adWidth = (width!= null && (int)width != 0) ? WMBidUtil.parseInt(String.valueOf(width)):screenWidth;
                        Object height = localExtra.get("ad_key_height");
                        // Height follows the same rule, using ad_key_height and the screen height.
                        int adHeight = (height!=null && (int)height !=0) ? WMBidUtil.parseInt(String.valueOf(height)):screenHeight;
                        // The size is set only when localExtra is present; otherwise the SDK's own
                        // default applies.
                        splashAd.setWidthAndHeight(adWidth,adHeight);
                        // The JSON form is only logged; the SDK receives the map itself.
                        String json = JSONSerializer.Serialize(localExtra);
                        SigmobLog.i(getClass().getSimpleName() +" json "+ json);
                        splashAd.setExt(localExtra);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                // The listener is registered before loadAd() so the load result has a receiver.
                splashAd.setAdListener(new SplashAdListener() {
                    @Override
                    public final void onAdClicked() {
                        SigmobLog.i(ObteniaSplashAdapter.this.getClass().getSimpleName() +" onAdClicked" );
                        callSplashAdClick();
                    }

                    @Override
                    public final void onAdClosed() {
                        SigmobLog.i(ObteniaSplashAdapter.this.getClass().getSimpleName() +" onAdClosed" );
                        callSplashAdClosed();
                    }

                    @Override
                    public final void onAdLoadError(AdError adError) {
                        SigmobLog.i(ObteniaSplashAdapter.this.getClass().getSimpleName() +" onAdLoadError:" + adError.toString() );
                        int errorCode = adError.getErrorCode();
                        String errorMessage = adError.getErrorMessage();
                        callLoadFail(new WMAdapterError(errorCode, errorMessage));
                    }

                    @Override
                    public final void onAdLoaded() {
                        // The eCPM stays 0 if the ad was destroyed before this callback arrived.
                        Integer ecpm = 0; // 填写sdk返回的ecpm值
                        if (splashAd != null) {
                            ecpm = splashAd.getEcpm();
                        }
                        SigmobLog.i(ObteniaSplashAdapter.this.getClass().getSimpleName() +" onAdLoaded:" + ecpm );
                        // In bidding mode (type 1), the eCPM is first reported as a price string,
                        // so 350 becomes BidPrice("350"). callLoadSuccess() then follows in every
                        // mode.
                        if (getBiddingType() == 1) {
                            callLoadBiddingSuccess(new BidPrice(String.valueOf(ecpm)));
                        }
                        callLoadSuccess();

                    }

                    @Override
                    public final void onAdPlayError(AdError adError) {
                        SigmobLog.i(ObteniaSplashAdapter.this.getClass().getSimpleName() +" onAdPlayError:" + adError.toString() );

                        int errorCode = adError.getErrorCode();
                        String errorMessage = adError.getErrorMessage();
                        // For a splash ad, a playback error is reported as a show error.
                        callSplashAdShowError(new WMAdapterError(errorCode, errorMessage));
                    }

                    @Override
                    public final void onAdShown() {
                        SigmobLog.i(ObteniaSplashAdapter.this.getClass().getSimpleName() +" onAdShown" );
                        callSplashAdShow();
                    }
                });
                splashAd.loadAd();
            }else {
                // Reached only for a non-null context that is not an Activity.
                callLoadFail(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), "context is not activity "));
            }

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
    public void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> serverParams) {
        SigmobLog.i(getClass().getSimpleName() +" showAd:" + viewGroup );
        try{
            // Showing needs an ad that exists and reports ready. Otherwise a show error is raised
            // without calling the SDK.
            if (splashAd != null && splashAd.isReady()) {//广告已成功加载，并尚未展示
                // With no container, the activity overload is used; otherwise the ad goes into the
                // given viewGroup.
                if (viewGroup == null){
                   splashAd.showAd(activity);
                }else {
                    splashAd.showAd(viewGroup);
                }
            } else {
                callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), "成功加载广告后再进行广告展示"));
            }
        }catch (Exception e){
            e.printStackTrace();
            // Exceptions from either SDK show call are reported as show errors carrying the
            // exception message.
            callSplashAdShowError(new WMAdapterError(WindMillError.ERROR_AD_ADAPTER_PLAY.getErrorCode(), e.getMessage()));
        }
    }
}
