/*
 * Adapts a Tap feed ad to the mediation SDK's native ad contract in express form, where the Tap
 * SDK draws the whole ad view itself. The constructor fixes the requested size and video autoplay
 * policy from two option maps and creates an empty container frame. render() registers the Tap
 * callbacks and asks the feed ad to draw, and a successful render puts the drawn view into that
 * container. Click, exposure, render failure, close, video and download events from the Tap SDK go
 * both to the host listeners and to the owning adapter. The interaction listener must be set
 * before render completes, and destroy() disposes the feed ad and drops the listeners.
 */
package com.velrilio.taptap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tapsdk.tapad.ComplianceInfo;
import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.TapAppDownloadListener;
import com.tapsdk.tapad.TapFeedAd;
import com.tapsdk.tapad.feed.FeedOption;
import com.tapsdk.tapad.feed.VideoOption;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.base.WMBidUtil;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class TapExpressNativeAd extends WMNativeAdData {

    /**
     * Holds the newest Tap download listener for each feed ad; every forwarding listener checks
     * this map, so only the one most recently registered by setDownloadListener reports events.
     * Weak keys let an entry go once the feed ad is no longer strongly referenced.
     */
    private Map<TapFeedAd, TapAppDownloadListener> downloadListeners = new WeakHashMap<>();
    private TapAdNative adNative;
    private TapFeedAd feedAd;
    private NativeAdInteractionListener interactionListener;
    private WMCustomNativeAdapter adapter;
    /**
     * Created in the constructor and returned by getExpressAdView before any render, so the host
     * can attach it early; it stays empty until onRenderSuccess puts the Tap view inside.
     */
    private FrameLayout expressContainer;
    private DislikeInteractionCallback dislikeCallback;

    /**
     * Defaults MATCH_PARENT and WRAP_CONTENT, used whenever sizeMap gives no non-zero size.
     */
    private int expressWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int expressHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * Stays ALWAYS unless configMap names another known policy.
     */
    private VideoOption.AutoPlayPolicy autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS;

    public TapExpressNativeAd(Context context, TapAdNative adNative, TapFeedAd feedAd, WMCustomNativeAdapter adapter, Map<String, Object> sizeMap, Map<String, Object> configMap) {
        this.adNative = adNative;
        this.feedAd = feedAd;
        this.adapter = adapter;
        expressContainer = new FrameLayout(context);

        // The frame wraps its content, so its size follows the rendered Tap view; the requested
        // express size goes only into FeedOption.
        expressContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Any failure while parsing lands in the catch, which only logs; settings parsed before
        // the failure are kept and the rest stay at their defaults.
        try {
            if (sizeMap != null) {
                Object widthObj = sizeMap.get("ad_key_width");
                if (widthObj != null) {
                    // The cast is used only for the zero check and throws if the value is not an
                    // Integer. The value is then converted again through its string form. Example:
                    // width 300 on a density 2.75 screen gives 300 * 2.75 + 0.5 = 825.5, cut to
                    // 825 px.
                    int width = (int) widthObj;
                    if (width != 0) {
                        expressWidth = dpToPx(context, WMBidUtil.parseInt(String.valueOf(widthObj)));
                    }
                }
                Object heightObj = sizeMap.get("ad_key_height");
                if (heightObj != null) {
                    int height = (int) heightObj;
                    if (height != 0) {
                        expressHeight = dpToPx(context, WMBidUtil.parseInt(String.valueOf(heightObj)));
                    }
                }
            }
            if (configMap != null) {
                Object policyObj = configMap.get("autoPlayPolicy");
                // A null or empty value is skipped and leaves ALWAYS; a value that is not a
                // CharSequence throws ClassCastException, caught below. Matching is case
                // sensitive, so "wifi" matches nothing and also leaves the default.
                if (!TextUtils.isEmpty((CharSequence) policyObj)) {
                    if (policyObj.equals("WIFI")) {
                        autoPlayPolicy = VideoOption.AutoPlayPolicy.WIFI;
                    } else if (policyObj.equals("ALWAYS")) {
                        autoPlayPolicy = VideoOption.AutoPlayPolicy.ALWAYS;
                    } else if (policyObj.equals("NEVER")) {
                        autoPlayPolicy = VideoOption.AutoPlayPolicy.NEVER;
                    }
                }
            }
        } catch (Exception e) {
            WMLogUtil.d(WMLogUtil.TAG, "expressViewWidth:" + e.getMessage());
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel instead of
     * truncating: 7 dp at density 1.5 is 10.5, plus 0.5 gives 11 rather than 10.
     */
    private static int dpToPx(Context context, float dpVal) {
        return (int) (dpVal * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getAdPatternType() {
        // Tap image mode 1 maps to 2 and mode 2 maps to 4; any other mode, or a missing feed ad,
        // gives 0.
        if (feedAd != null) {
            if (feedAd.getImageMode() == 1) {
                return 2;
            } else if (feedAd.getImageMode() == 2) {
                return 4;
            }
        }
        return 0;
    }

    @Override
    public boolean isExpressAd() {
        return true;
    }


    /**
     * Returns the same container every time, including before render and after a failed render,
     * when it has no child.
     */
    @Override
    public View getExpressAdView() {
        return expressContainer;
    }


    @Override
    public int getNetworkId() {
        // Falls back to 0 when no adapter was given.
        if (adapter != null) {
            return adapter.getChannelId();
        }
        return 0;
    }

    @Override
    public int getInteractionType() {
        if (feedAd != null) {
            // Tap type 1 maps to 1, types 2, 3 and 4 all become 2, and any other value becomes 0.
            switch (feedAd.getInteractionType()) {
                case 1:
                    return 1;
                case 2:
                case 3:
                case 4:
                    return 2;
                default:
                    return 0;
            }
        }
        return 0;

    }

    @Override
    public Object getOriginNativeAdData() {
        return feedAd;
    }

    @Override
    public void render() {
        // The render listener is set before feedAd.render is called, so callbacks from that render
        // reach it. With no feed ad, nothing is rendered and no callback ever fires.
        if (feedAd != null) {
            feedAd.setExpressRenderListener(new TapFeedAd.ExpressRenderListener() {
                @Override
                public void onAdClicked(View view) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onAdClicked-----------:" + view);
                    // The host listener hears of the click first, then the adapter; the host call
                    // also needs the adapter, because the ad info comes from it.
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADClicked(adapter.getAdInFo(TapExpressNativeAd.this));
                    }
                    if (adapter != null) {
                        adapter.callNativeAdClick(TapExpressNativeAd.this);
                    }
                }

                @Override
                public void onAdShow(View view) {
                    // Only logged; exposure is reported from onAdValidShow instead.
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onAdShow-----------:" + view);
                }

                @Override
                public void onAdValidShow(View view) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onAdValidShow-----------:" + view);
                    if (interactionListener != null && adapter != null) {
                        interactionListener.onADExposed(adapter.getAdInFo(TapExpressNativeAd.this));
                    }
                    if (adapter != null) {
                        adapter.callNativeAdShow(TapExpressNativeAd.this);
                    }
                }

                @Override
                public void onAdClosed(View view) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onAdClosed-----------:" + view);
                    // A close in the Tap view is reported as a dislike choice with index 0 and
                    // reason "tap"; nothing happens if no callback was set.
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(0, "tap", true);
                    }
                }

                @Override
                public void onRenderSuccess(View view) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onRenderSuccess-----------:" + view);
                    // The view is attached only when the interaction listener and adapter are both
                    // set, so if setInteractionListener was not called before this point, the
                    // container stays empty and no success is reported. removeAllViews keeps a
                    // single child if a render succeeds more than once. The reported width and
                    // height are the view's current values, which are 0 until it has been laid
                    // out.
                    if (interactionListener != null && adapter != null && view != null) {
                        expressContainer.removeAllViews();
                        expressContainer.addView(view);
                        interactionListener.onADRenderSuccess(adapter.getAdInFo(TapExpressNativeAd.this), expressContainer, view.getWidth(), view.getHeight());
                    }
                }

                @Override
                public void onRenderFail(View view, TapFeedAd tapFeedAd, int code, String msg) {
                    WMLogUtil.d(WMLogUtil.TAG, "-------------onRenderFail-----------:" + code + ":" + msg);
                    // The host receives a play error carrying the Tap code and message, and the
                    // adapter receives a show error built from the same code.
                    if (interactionListener != null && adapter != null) {
                        WindMillError adError = WindMillError.ERROR_AD_ADAPTER_PLAY;
                        adError.setMessage("code : " + code + " msg : " + msg);
                        interactionListener.onADError(adapter.getAdInFo(TapExpressNativeAd.this), adError);
                    }
                    if (adapter != null) {
                        WMAdapterError adError = new WMAdapterError(code, "tpFeedAd onRenderFail:" + msg);
                        adapter.callNativeAdShowError(TapExpressNativeAd.this, adError);
                    }
                }


            });

            // Sizes are the pixel values from the constructor, or MATCH_PARENT and WRAP_CONTENT
            // when none were given.
            FeedOption feedOption = new FeedOption.Builder().expressWidth(expressWidth).expressHeight(expressHeight).videoOption(new VideoOption.Builder().autoPlayPolicy(autoPlayPolicy).build()).build();

            feedAd.render(feedOption);
        }
    }


    /**
     * Express ads draw their own media, images and click areas, so this and the binding methods
     * down to connectAdToView do nothing.
     */
    @Override
    public void bindMediaView(Context context, ViewGroup mediaContainer) {

    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imageViewList, int logoSize) {

    }

    @Override
    public void bindViewForInteraction(Context context, View nativeAdLayout, List<View> clickViews, List<View> creativeViews, View closeView) {

    }

    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender nativeAdRender) {

    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        // A null callback is ignored, so an earlier one cannot be cleared here; destroy clears it.
        if (callback != null) {
            dislikeCallback = callback;
        }
    }

    @Override
    public void setInteractionListener(NativeAdInteractionListener interactionListener) {
        // As with the dislike callback, null leaves any earlier listener in place.
        if (interactionListener != null) {
            this.interactionListener = interactionListener;
        }
    }

    @Override
    public void startVideo() {
        // Resumes the whole Tap native instance as well as starting this ad's video; pauseVideo
        // below does the reverse with pause and stop.
        if (adNative != null) {
            adNative.resume();
        }
        if (feedAd != null) {
            feedAd.startVideoPlay();
        }
    }

    @Override
    public void pauseVideo() {
        if (adNative != null) {
            adNative.pause();
        }
        if (feedAd != null) {
            feedAd.stopVideoPlay();
        }
    }

    @Override
    public void setMediaListener(NativeADMediaListener mediaListener) {
        // Without a feed ad the listener is never attached. Volume changes are only logged and not
        // forwarded.
        if (feedAd != null) {
            feedAd.setVideoAdListener(new TapFeedAd.VideoAdListener() {
                @Override
                public void onVideoPrepared(TapFeedAd ad) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoPrepared---------");
                    if (mediaListener != null) {
                        mediaListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart(TapFeedAd ad) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoStart---------");
                    if (mediaListener != null) {
                        mediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPause(TapFeedAd ad) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoPause---------");
                    if (mediaListener != null) {
                        mediaListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoVolumeClose(TapFeedAd ad) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoVolumeClose---------");

                }

                @Override
                public void onVideoVolumeOpen(TapFeedAd ad) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoVolumeOpen---------");

                }

                @Override
                public void onVideoError(TapFeedAd ad, int code, String msg) {
                    WMLogUtil.d(WMLogUtil.TAG, "-----------onVideoError---------" + code + ":" + msg);
                    if (mediaListener != null) {
                        WindMillError adError = WindMillError.ERROR_AD_PLAY;
                        adError.setMessage(code + ":" + msg);
                        mediaListener.onVideoError(adError);
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        if (feedAd != null) {
            feedAd.dispose();
        }
        interactionListener = null;
        dislikeCallback = null;
        // After clearing, every download listener's map lookup returns null, so its
        // isActiveListener check fails and no download event reaches the host after destroy.
        downloadListeners.clear();
    }

    @Override
    public void setDownloadListener(AppDownloadListener downloadListener) {
        if (feedAd != null) {
            ComplianceInfo complianceInfo = feedAd.getComplianceInfo();
            // Without compliance info, an empty app name is passed on.
            final String appName = complianceInfo != null ? complianceInfo.getAppName() : "";
            TapAppDownloadListener tapListener = new TapAppDownloadListener() {

                @Override
                public void onIdle() {
                    if (isActiveListener() && downloadListener != null) {
                        downloadListener.onIdle();
                    }
                }

                @Override
                public void onDownloadStart() {
                    if (isActiveListener() && downloadListener != null) {
                        // The total is passed as a fixed 100 and progress as 0 at start; appName
                        // fills both name arguments.
                        downloadListener.onDownloadActive(100, 0, appName, appName);
                    }
                }


                @Override
                public void onUpdateDownloadProgress(final int progress) {
                    if (isActiveListener() && downloadListener != null) {
                        downloadListener.onDownloadActive(100, progress, appName, appName);
                    }
                }

                @Override
                public void onDownloadError() {
                    if (isActiveListener() && downloadListener != null) {
                        // Reports the fixed values 100 and 50, not the last progress received.
                        downloadListener.onDownloadFailed(100, 50, appName, appName);
                    }
                }


                @Override
                public void onDownloadComplete() {
                    if (isActiveListener() && downloadListener != null) {
                        downloadListener.onDownloadFinished(100, appName, appName);
                    }
                }


                @Override
                public void onInstalled() {
                    if (isActiveListener() && downloadListener != null) {
                        downloadListener.onInstalled(appName, appName);
                    }
                }

                // Compares by identity with the map entry for this feed ad, so a listener replaced
                // by a later setDownloadListener call goes silent.
                private boolean isActiveListener() {
                    return downloadListeners.get(feedAd) == this;
                }
            };
            feedAd.setDownloadListener(tapListener);
            // Storing the listener here makes it the active one, so events from the listener
            // registered earlier are dropped from now on.
            downloadListeners.put(feedAd, tapListener);

        }
    }

    /**
     * Express ads expose no separate material: the text getters return empty strings and the image
     * getters return null.
     */
    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDesc() {
        return "";
    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public List<WMImage> getImageList() {
        return null;
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public String getCTAText() {
        return "";
    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

}
