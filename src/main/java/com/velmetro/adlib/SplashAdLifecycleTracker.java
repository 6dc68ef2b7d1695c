/*
 * Reports ad lifecycle steps as events on one dispatcher: load, render, show, touch, click, shake,
 * buttons and destroy, with no video-completion or verify report. Each full method fills an
 * AdEvent.Builder with the event type, context, unit id, ad type 1000 and request info. It adds
 * the slot, view or extra values only when given, then sends the event through dispatch. Wrapper
 * methods pass null for the slot or request info and delegate to a full method. Only the
 * dispatcher is held as state, and no call order is checked.
 */
package com.velmetro.adlib;

import android.content.Context;

import com.meltavik.adx.sdk.event.AdEventType;

import java.util.Map;

public class SplashAdLifecycleTracker {
    public static final String TAG = "SplashAdLifecycleTracker";
    /**
     * Obtained once at construction and used for every event this tracker sends.
     */
    public final EventDispatcher dispatcher = EventDispatcher.getInstance();

    /**
     * Load start with neither request info nor slot; both reach reportLoadStart as null.
     */
    public void reportLoadStartWithoutAd(Context context, String unitId) {
        reportLoadStart(context, unitId, null, null);
    }

    /**
     * Load start with request info but no slot.
     */
    public void reportLoadStartWithAd(Context context, String unitId, AdRequestInfo adRequestInfo) {
        reportLoadStart(context, unitId, adRequestInfo, null);
    }

    /**
     * Load success without a slot, so no "adSlot" extra is added.
     */
    public void reportLoadSuccessWithoutAd(Context context, String unitId, AdRequestInfo adRequestInfo) {
        reportLoadSuccess(context, unitId, adRequestInfo, null);
    }

    /**
     * Load failure with no request info: adData is null, and the error rests on the code and
     * message alone.
     */
    public void reportLoadError(Context context, String unitId, int code, String message) {
        reportLoadFailed(context, unitId, null, code, message);
    }

    /**
     * Render start without a slot; delegates with a null slot.
     */
    public void reportRenderStartWithoutAd(Context context, String unitId, AdRequestInfo adRequestInfo) {
        reportRenderStart(context, unitId, adRequestInfo, null);
    }

    /**
     * Render success with a view but no slot; the view goes into extras under "adView".
     */
    public void reportRenderSuccessNoSlot(Context context, String unitId, AdRequestInfo adRequestInfo, Object adView) {
        reportRenderSuccess(context, unitId, adRequestInfo, adView, null);
    }

    /**
     * Error events use setError(code, message) and build() rather than the AdEvent constructor,
     * and they never carry a slot.
     */
    public void reportRenderFailed(Context context, String unitId, AdRequestInfo adRequestInfo, int code, String message) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_RENDER_FAILED);
        builder.context = context;
        builder.unitId = unitId;
        // Ad type 1000 is set on every event this class builds.
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        dispatch(builder.setError(code, message).build());
    }

    /**
     * The slot is stored only in extras under "adSlot"; builder.adSlot is not set here.
     */
    public void reportLoadStart(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_LOAD_START);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Same shape as reportLoadStart: the slot goes only into extras.
     */
    public void reportLoadSuccess(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_LOAD_SUCCESS);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Carries request info, code and message, but no slot.
     */
    public void reportLoadFailed(Context context, String unitId, AdRequestInfo adRequestInfo, int code, String message) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_LOAD_FAILED);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        dispatch(builder.setError(code, message).build());
    }

    /**
     * Uses the request's first ad, or null when the request, its list or the list contents are
     * missing. For example, ads [A, B] report A, and an empty list reports null.
     */
    public void reportShowAd(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot, Object adView) {
        reportShow(context, unitId, adRequestInfo, (adRequestInfo == null || adRequestInfo.getAds() == null || adRequestInfo.getAds().isEmpty()) ? null : adRequestInfo.getAds().get(0), adView, adSlot);
    }

    /**
     * Keeps the caller's ad when it is non-null, otherwise falls back to the request's first ad,
     * or null. For example, null with [A] gives A. The extra map is passed as null.
     */
    public void reportClickAd(Context context, String unitId, AdRequestInfo adRequestInfo, AdItem ad, AdSlot adSlot) {
        reportClick(context, unitId, adRequestInfo,
                (ad != null || adRequestInfo == null || adRequestInfo.getAds() == null || adRequestInfo.getAds().isEmpty()) ? ad : adRequestInfo.getAds().get(0), null, adSlot);
    }

    /**
     * The slot goes in first and the map after it, so a map key "adSlot" overrides the slot in
     * extras; reportClick uses the opposite order.
     */
    public void reportTouchStart(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot, Map<String, Object> map) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.TOUCH_START);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        if (map != null) {
            builder.extras.putAll(map);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * "intensity" is always added as a boxed Double, with or without a slot.
     */
    public void reportShakeDetected(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot, double intensity) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.SHAKE_DETECTED);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        builder.extras.put("intensity", Double.valueOf(intensity));
        dispatch(new AdEvent(builder));
    }

    /**
     * Produces the same CLOSE_BUTTON_CLICK event as reportCloseButtonClick.
     */
    public void reportCloseButtonClickAlt(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_CLICK);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Skip-button show: the slot is set on the builder and, when non-null, in extras.
     */
    public void reportSkipButtonShow(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.SKIP_BUTTON_SHOW);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adSlot = adSlot;
        builder.adData = adRequestInfo;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Close-button show: the slot is set on the builder and, when non-null, in extras.
     */
    public void reportCloseButtonShow(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_SHOW);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Close-button click: the slot is set on the builder and, when non-null, in extras.
     */
    public void reportCloseButtonClick(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_CLICK);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Skip-button click: the slot is set on the builder and, when non-null, in extras.
     */
    public void reportSkipButtonClick(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.SKIP_BUTTON_CLICK);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * The destroy event has no slot, view or ad, only context, unit id, ad type and request info.
     */
    public void reportAdDestroy(Context context, String unitId, AdRequestInfo adRequestInfo) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_DESTROY);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        dispatch(new AdEvent(builder));
    }

    /**
     * Final; reportShowAd reaches this after choosing the ad. The slot and view are added to
     * extras only when non-null.
     */
    public final void reportShow(Context context, String unitId, AdRequestInfo adRequestInfo, AdItem ad, Object adView, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_SHOW);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adSlot = adSlot;
        builder.adData = adRequestInfo;
        builder.ad = ad;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        if (adView != null) {
            builder.extras.put("adView", adView);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Render start stores the slot in extras only.
     */
    public void reportRenderStart(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_RENDER_START);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * "adView" and "adSlot" are each added only when non-null; builder.adSlot stays unset.
     */
    public void reportRenderSuccess(Context context, String unitId, AdRequestInfo adRequestInfo, Object adView, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_RENDER_SUCCESS);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        if (adView != null) {
            builder.extras.put("adView", adView);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * The map is applied before the slot, so a non-null slot replaces any "adSlot" entry from the
     * map, while a null slot leaves it.
     */
    public void reportClick(Context context, String unitId, AdRequestInfo adRequestInfo, AdItem ad, Map<String, Object> map, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_CLICK);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1000;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        builder.ad = ad;
        if (map != null) {
            builder.extras.putAll(map);
        }
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Final single exit for every event, so subclasses cannot reroute or suppress them.
     */
    public final void dispatch(AdEvent adEvent) {
        this.dispatcher.dispatch(adEvent);
    }
}
