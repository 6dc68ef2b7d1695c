/*
 * Builds the event type from the prefix "AD_" plus the upper-cased event name. A name with no
 * matching constant makes valueOf throw IllegalArgumentException, and a null info makes the method
 * throw.
 */
package com.velmetro.adlib;

import com.meltavik.adx.sdk.event.AdEventType;

import java.util.HashMap;
import java.util.Locale;

/**
 * 事件上报: hands a named banner event ("click" becomes AD_CLICK) to the trackers' EventDispatcher,
 * with the ad, its click state and the given extras.
 */
public class EventReporter {
    public static void report(BannerAd.Info info, String event, HashMap<String, Object> params) {
        // Locale.US keeps the upper-casing stable on every device language; under a Turkish
        // locale, "click" would otherwise gain a dotted capital I.
        AdEvent.Builder builder = new AdEvent.Builder(AdEventType.valueOf("AD_" + event.toUpperCase(Locale.US)))
                .setAd(info.ad)
                .putExtra("clickState", info.clickState)
                .putExtras(params);
        builder.unitId = info.ad == null ? null : info.ad.getAdId();
        EventDispatcher.getInstance().dispatch(builder.build());
    }
}
