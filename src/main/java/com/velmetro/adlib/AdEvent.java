/*
 * Immutable snapshot of one ad event. A Builder collects the context, unit, slot, ad and its
 * views, any error, the slot config and extras, and build copies them into final fields. Only the
 * type is fixed when the Builder is made; everything else may stay unset, so the ad, view and
 * error fields can be null or 0. Extras are copied at build time, so one Builder can produce
 * several events without later changes reaching earlier ones.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.view.View;

import com.meltavik.adx.sdk.event.AdEventType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One ad lifecycle step, built by a tracker and handed to {@link EventDispatcher}. adType is the
 * tracker's format code (1000 splash, 1001 interstitial, 1002 banner, 1003 reward video, 1004
 * feed; 0 when the tracker sets none).
 */
public class AdEvent {
    public final AdEventType type;
    public final Context context;
    public final String unitId;
    public final int adType;
    public final AdRequestInfo adData;
    public final AdSlot adSlot;
    public final AdItem ad;
    public final View adView;
    public final View closeView;
    public final View skipView;
    public final int errorCode;
    public final String errorMessage;
    public final Object slotConfig;
    public final Map<String, Object> extras;
    public final long timestamp;

    public AdEvent(Builder builder) {
        type = builder.type;
        context = builder.context;
        unitId = builder.unitId;
        adType = builder.adType;
        adData = builder.adData;
        adSlot = builder.adSlot;
        ad = builder.ad;
        adView = builder.adView;
        closeView = builder.closeView;
        skipView = builder.skipView;
        errorCode = builder.errorCode;
        errorMessage = builder.errorMessage;
        slotConfig = builder.slotConfig;
        // The copy is read-only, so putExtra after build leaves this event alone, and calling put
        // on extras throws UnsupportedOperationException.
        extras = Collections.unmodifiableMap(new HashMap<>(builder.extras));
        timestamp = builder.timestamp;
    }

    /**
     * Lists only the extras' keys and adds the ad id and error only when present; an event with no
     * ad and a null errorMessage prints its type, unitId, adType and extras.
     */
    @Override
    public String toString() {
        return "AdEvent{" + type + ", unitId=" + unitId + ", adType=" + adType
                + (ad != null ? ", adId=" + ad.getAdId() : "")
                + (errorMessage != null ? ", error=" + errorCode + " " + errorMessage : "")
                + ", extras=" + extras.keySet() + "}";
    }

    /**
     * The fields are public and may be assigned directly; the setters cover only the error,
     * extras, ad and views.
     */
    public static class Builder {
        public final AdEventType type;
        public Context context;
        public String unitId;
        public int adType;
        public AdRequestInfo adData;
        public AdSlot adSlot;
        public AdItem ad;
        public View adView;
        public View closeView;
        public View skipView;
        public int errorCode;
        public String errorMessage;
        public Object slotConfig;
        public final Map<String, Object> extras = new HashMap<>();
        /**
         * Taken when the Builder is created, not when build runs; assign this field to stamp a
         * different time.
         */
        public long timestamp = System.currentTimeMillis();

        public Builder(AdEventType type) {
            this.type = type;
        }

        public Builder setError(int code, String message) {
            errorCode = code;
            errorMessage = message;
            return this;
        }

        /**
         * A repeated key replaces the earlier value.
         */
        public Builder putExtra(String key, Object value) {
            extras.put(key, value);
            return this;
        }

        public Builder putExtras(Map<String, Object> map) {
            // A null map is ignored; otherwise its entries override any existing keys.
            if (map != null) {
                extras.putAll(map);
            }
            return this;
        }

        public Builder setAd(AdItem ad) {
            this.ad = ad;
            return this;
        }

        public Builder setAdView(View view) {
            adView = view;
            return this;
        }

        public Builder setCloseView(View view) {
            closeView = view;
            return this;
        }

        public Builder setSkipView(View view) {
            skipView = view;
            return this;
        }

        public AdEvent build() {
            return new AdEvent(this);
        }
    }
}
