/*
 * Drives one express ad view from creation to release. The caller sets the slot, the ad and the
 * public adData before render. render picks the view class, wires the render, click, close and
 * show callbacks, then binds the data. adData and adSlot are read again inside the callbacks, so
 * later changes to them show there. Every event goes to both listener fields, each skipped when
 * null. destroy removes the view from its parent or dialog and releases it, after which render
 * builds a new one.
 */
package com.velmetro.adlib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meltavik.adx.sdk.lz.component.TrackingView;
import com.meltavik.adx.sdk.lz.component.feed.BaseFeedView;
import com.meltavik.adx.sdk.lz.component.feed.NativeExpressBannerADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeImgAdView;
import com.meltavik.adx.sdk.lz.component.feed.NativeImgFloatAdView;
import com.meltavik.adx.sdk.lz.component.feed.NativeLeftImgADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeRightImgADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeThreeImgADView;
import com.meltavik.adx.sdk.lz.component.feed.NativeTopImgAdView;
import com.meltavik.adx.sdk.lz.component.feed.NativeTopImgFloatAdView;
import com.meltavik.adx.sdk.lz.utils.DpUtil;
import com.meltavik.adx.sdk.model.AdStyleInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 模板渲染: render() builds the feed template view the ad's style names (expressStyle, else
 * style; the large-image view without one) and binds the ad. The listeners then hear render
 * success or failure, the show (1 s on screen), clicks (the ad is opened through DpUtil) and the
 * close button (dismiss). showInteractionExpressAd shows the view in a dialog over the activity.
 */
public class ExpressAdController {
    /**
     * Read at bind time and on every click or show report, so it must be set before render for the
     * trackers to receive it.
     */
    public AdData adData;
    public AdLifecycleTracker adCache;
    public String slotId;
    public AdEventReporter reporter;
    public String placementId;

    private final Context context;
    private AdSlot adSlot;
    private AdItem ad;
    private BaseFeedView adView;
    private Dialog dialog;
    private ExpressAd.InteractionListener expressListener;
    private ExpressAd.AdInteractionListener interactionListener;
    private AdDownloadManager downloadManager;

    public ExpressAdController(Context context) {
        this.context = context;
    }

    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public void setAd(AdItem ad) {
        this.ad = ad;
    }

    public void render() {
        // Each call builds a new view and replaces adView; the previous view is not released here.
        final BaseFeedView view = createView(context, ad);
        adView = view;
        view.setAdRenderListener(new AdRenderListener() {
            @Override
            public void onRenderSuccess(View v) {
                if (expressListener != null) expressListener.onRenderSuccess(v);
                if (interactionListener != null) interactionListener.onRenderSuccess(v);
            }

            @Override
            public void onRenderFail(View v, int code, Exception e) {
                // A null exception gives the fixed message, so the listeners always receive text.
                String message = e == null ? "render failed" : String.valueOf(e.getMessage());
                if (expressListener != null) expressListener.onRenderFail(v, message, code);
                if (interactionListener != null) interactionListener.onRenderFail(v, message, code);
            }
        });
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // Order: open the ad first, then send the third-party and log click reports, and
                // only then tell the listeners.
                DpUtil.handleAdClick(context, adData, ad, adSlot, downloadManager);
                AdTracker.reportClick(adData, ad);
                AdShowTracker.reportClick(adData, ad);
                if (expressListener != null) expressListener.onAdClicked(view);
                if (interactionListener != null) interactionListener.onAdClicked(view);
            }
        });
        // Not every template has a close button, so the dismiss handler is attached only when one
        // exists.
        if (view.closeView != null) {
            view.closeView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        TrackingView trackingView = new TrackingView(context);
        trackingView.setShowCallback(new TrackingView.ShowCallback() {
            @Override
            public void onReady() {
                AdTracker.reportShow(adData, ad, view, adSlot);
                AdShowTracker.reportShow(adData, ad);
                if (expressListener != null) expressListener.onAdShow(view);
                if (interactionListener != null) interactionListener.onAdShow(view);
            }
        });
        // Added at zero width and height so the show tracker takes no space in the template's
        // layout.
        view.addView(trackingView, 0, 0);
        // Asset binding needs both a slot and its asset model; bindAd runs afterwards in every
        // case.
        if (adSlot != null && adSlot.getAssetModel() != null) {
            view.bindAdData(adSlot);
        }
        view.bindAd(adData, ad);
    }

    static BaseFeedView createView(Context context, AdItem ad) {
        // expressStyle wins when it is non-empty. With an empty expressStyle, style is looked up
        // instead. An unknown id, or a style not listed below, yields the large-image view. ad
        // must be non-null.
        String style = TextUtils.isEmpty(ad.getExpressStyle()) ? ad.getStyle() : ad.getExpressStyle();
        AdStyleInfo styleInfo = AdStyleInfo.getByStyleId(style);
        if (styleInfo == null) {
            return new NativeImgAdView(context);
        }
        switch (styleInfo) {
            case FEED_IMG_FLOAT:
                return new NativeImgFloatAdView(context);
            case FEED_TOP_IMG:
                return new NativeTopImgAdView(context);
            case FEED_TOP_IMG_FLOAT:
                return new NativeTopImgFloatAdView(context);
            case FEED_LEFT_IMG:
                return new NativeLeftImgADView(context);
            case FEED_RIGHT_IMG:
                return new NativeRightImgADView(context);
            case FEED_THREE_IMG:
                return new NativeThreeImgADView(context);
            case BANNER:
                return new NativeExpressBannerADView(context);
            default:
                return new NativeImgAdView(context);
        }
    }

    public View getExpressAdView() {
        return adView;
    }

    /**
     * Renders on demand when no view exists yet. The view is then detached from any current
     * parent, because a view can have only one parent and setContentView would throw otherwise.
     */
    public void showInteractionExpressAd(Activity activity) {
        if (adView == null) {
            render();
        }
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Each call creates a new dialog; touches outside it do not close it.
        dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(adView);
        dialog.show();
    }

    /** 关闭: removes the view (and its dialog) and tells the listener. */
    private void dismiss() {
        removeView();
        if (interactionListener != null) {
            interactionListener.onAdDismiss();
        }
    }

    private void removeView() {
        // Clearing the field lets a later show create a fresh dialog. After dismissal the view can
        // still sit in the dialog's content frame, so the parent check below detaches it as well.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }

    public void destroy() {
        removeView();
        // releaseAd frees the view's ad, and nulling adView makes the next
        // showInteractionExpressAd render again.
        if (adView != null) {
            adView.releaseAd();
            adView = null;
        }
    }

    public void setExpressInteractionListener(ExpressAd.InteractionListener listener) {
        this.expressListener = listener;
    }

    public void setInteractionListener(ExpressAd.AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void setDownloadManager(AdDownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    public void setDialogCallback(Activity activity, AdDialog.Callback callback) {
    }

    public void setVideoAdListener(ExpressAd.VideoAdListener listener) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public List<FilterWord> getFilterWords() {
        // This controller offers no filter words, so the list is always empty.
        return Collections.emptyList();
    }

    public Map<String, Object> getMediaExtraInfo() {
        return Collections.emptyMap();
    }

    public int getInteractionType() {
        // Returns -1 when no ad has been set yet.
        return ad != null ? ad.getInteractionType() : -1;
    }
}
