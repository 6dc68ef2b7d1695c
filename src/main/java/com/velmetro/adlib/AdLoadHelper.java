/*
 * Static wrapper: load hands the activity, slot and callback to AdRequester.requestAd unchanged.
 */
package com.velmetro.adlib;

import android.app.Activity;

/** Requests the slot's ads for an Activity-hosted format (reward video) through AdRequester. */
public final class AdLoadHelper {
    private AdLoadHelper() {
    }

    /**
     * The callback may accept any supertype of AdData.
     */
    public static void load(Activity activity, AdSlot slot, AdRequestCallback<? super AdData> callback) {
        AdRequester.requestAd(activity, slot, callback);
    }
}
