/*
 * Reports ad lifecycle steps as events on one dispatcher: load, render, show, touch, click, shake,
 * buttons, video completion, verify and destroy. Each full report method fills an AdEvent.Builder
 * with the event type, context, unit id, ad type 1003 and request info. It adds the slot, view or
 * extra values only when they are given, then sends the event through dispatch. The short wrapper
 * methods pass null for the slot or request info and delegate to a full method. The tracker holds
 * no state besides the dispatcher, so it does not enforce any call order.
 */
package com.velmetro.adlib;

import android.content.Context;

import com.meltavik.adx.sdk.event.AdEventType;

import java.util.Map;

public class RewardVideoAdLifecycleTracker {
    public static final String TAG = "RewardVideoAdLifecycleTracker";
    /**
     * Taken once when the tracker is constructed; every event this instance reports goes to it.
     */
    public final EventDispatcher dispatcher = EventDispatcher.getInstance();

    /**
     * Load start with neither request info nor slot; both reach reportLoadStart as null.
     */
    public void reportLoadStartWithoutAd(Context context, String unitId) {
        reportLoadStart(context, unitId, null, null);
    }

    /**
     * Load start with request info but no slot, so the event has no "adSlot" extra.
     */
    public void reportLoadStartWithAd(Context context, String unitId, AdRequestInfo adRequestInfo) {
        reportLoadStart(context, unitId, adRequestInfo, null);
    }

    /**
     * Load success without a slot, so the event carries no "adSlot" extra.
     */
    public void reportLoadSuccessWithoutAd(Context context, String unitId, AdRequestInfo adRequestInfo) {
        reportLoadSuccess(context, unitId, adRequestInfo, null);
    }

    /**
     * Load failure before any request info exists: adData is null, and only the code and message
     * describe the error.
     */
    public void reportLoadError(Context context, String unitId, int code, String message) {
        reportLoadFailed(context, unitId, null, code, message);
    }

    /**
     * The slot goes only into extras under "adSlot"; builder.adSlot stays unset here, unlike in
     * the button, touch, shake, show and click reports.
     */
    public void reportLoadStart(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_LOAD_START);
        builder.context = context;
        builder.unitId = unitId;
        // Ad type 1003 is set on every event this class builds.
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Render start without a slot; delegates to reportRenderStart with a null slot.
     */
    public void reportRenderStartWithoutAd(Context context, String unitId, AdRequestInfo adRequestInfo) {
        reportRenderStart(context, unitId, adRequestInfo, null);
    }

    /**
     * Render success with a view but no slot; the view still lands in extras under "adView".
     */
    public void reportRenderSuccessNoSlot(Context context, String unitId, AdRequestInfo adRequestInfo, Object adView) {
        reportRenderSuccess(context, unitId, adRequestInfo, adView, null);
    }

    /**
     * Error events are finished with setError(code, message) and build() instead of the AdEvent
     * constructor, and they never carry a slot.
     */
    public void reportRenderFailed(Context context, String unitId, AdRequestInfo adRequestInfo, int code, String message) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_RENDER_FAILED);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        dispatch(builder.setError(code, message).build());
    }

    /**
     * Same shape as reportLoadStart: the slot goes only into extras, and builder.adSlot is left
     * unset.
     */
    public void reportLoadSuccess(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_LOAD_SUCCESS);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Carries the request info along with the error code and message, but no slot.
     */
    public void reportLoadFailed(Context context, String unitId, AdRequestInfo adRequestInfo, int code, String message) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_LOAD_FAILED);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        dispatch(builder.setError(code, message).build());
    }

    /**
     * Reports the first ad of the request, or null when the request, its ad list or the list
     * contents are missing. For example, ads [A, B] report A, and a null request reports null.
     * Each check guards the next call against null.
     */
    public void reportShowAd(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot, Object adView) {
        reportShow(context, unitId, adRequestInfo, (adRequestInfo == null || adRequestInfo.getAds() == null || adRequestInfo.getAds().isEmpty()) ? null : adRequestInfo.getAds().get(0), adView, adSlot);
    }

    /**
     * The slot is set both on builder.adSlot and in extras under "adSlot".
     */
    public void reportCloseButtonShow(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_SHOW);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * A non-null ad from the caller is kept. Otherwise the request's first ad is used, or null if
     * there is none. For example, ad null with ads [A, B] gives A, and ad X gives X whatever the
     * list holds. No extra map is passed on.
     */
    public void reportClickAd(Context context, String unitId, AdRequestInfo adRequestInfo, AdItem ad, AdSlot adSlot) {
        reportClick(context, unitId, adRequestInfo,
                (ad != null || adRequestInfo == null || adRequestInfo.getAds() == null || adRequestInfo.getAds().isEmpty()) ? ad : adRequestInfo.getAds().get(0), null, adSlot);
    }

    /**
     * The slot is put first and the map after it. A map entry keyed "adSlot" therefore replaces
     * the slot in extras, the reverse of reportClick. A null map adds nothing.
     */
    public void reportTouchStart(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot, Map<String, Object> map) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.TOUCH_START);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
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
     * Video completion carries the slot on the builder and in extras, but no view or ad.
     */
    public void reportVideoComplete(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.VIDEO_COMPLETE);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * The intensity is always added, boxed as a Double under "intensity", even when no slot is
     * given.
     */
    public void reportShakeDetected(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot, double intensity) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.SHAKE_DETECTED);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        builder.extras.put("intensity", Double.valueOf(intensity));
        dispatch(new AdEvent(builder));
    }

    /**
     * Builds exactly the same CLOSE_BUTTON_CLICK event as reportCloseButtonClick.
     */
    public void reportCloseButtonClickAlt(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.CLOSE_BUTTON_CLICK);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * adSlot is assigned before adData here; the order of these field assignments does not change
     * the event.
     */
    public void reportSkipButtonShow(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.SKIP_BUTTON_SHOW);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adSlot = adSlot;
        builder.adData = adRequestInfo;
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
        builder.adType = 1003;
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
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * The destroy event carries only context, unit id, ad type and request info, with no slot,
     * view or ad.
     */
    public void reportAdDestroy(Context context, String unitId, AdRequestInfo adRequestInfo) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_DESTROY);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        dispatch(new AdEvent(builder));
    }

    /**
     * Final, so subclasses cannot change how show events are built; reportShowAd reaches this
     * after picking the ad. The slot and view go into extras under "adSlot" and "adView" only when
     * non-null.
     */
    public final void reportShow(Context context, String unitId, AdRequestInfo adRequestInfo, AdItem ad, Object adView, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_SHOW);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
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
     * Render start keeps the slot only in extras, not on builder.adSlot.
     */
    public void reportRenderStart(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_RENDER_START);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * The view goes under "adView" and the slot under "adSlot", each only when non-null;
     * builder.adSlot stays unset.
     */
    public void reportRenderSuccess(Context context, String unitId, AdRequestInfo adRequestInfo, Object adView, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_RENDER_SUCCESS);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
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
     * The map is copied into extras before the slot, so a non-null slot overwrites any "adSlot"
     * key from the map. With a null slot, the map's value stays.
     */
    public void reportClick(Context context, String unitId, AdRequestInfo adRequestInfo, AdItem ad, Map<String, Object> map, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_CLICK);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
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
     * Verify event: the slot is set on the builder and, when non-null, in extras.
     */
    public void reportVerify(Context context, String unitId, AdRequestInfo adRequestInfo, AdSlot adSlot) {
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.AD_VERIFY);
        builder.context = context;
        builder.unitId = unitId;
        builder.adType = 1003;
        builder.adData = adRequestInfo;
        builder.adSlot = adSlot;
        if (adSlot != null) {
            builder.extras.put("adSlot", adSlot);
        }
        dispatch(new AdEvent(builder));
    }

    /**
     * Every report method ends here. It is final, so a subclass cannot intercept or drop events on
     * their way to the dispatcher.
     */
    public final void dispatch(AdEvent adEvent) {
        this.dispatcher.dispatch(adEvent);
    }
}
