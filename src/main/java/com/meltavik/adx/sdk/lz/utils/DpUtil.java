/*
 * Routes a click through three exclusive steps, stopping at the first that applies: a deeplink
 * that opens, then a download ad with a url, then a landing page. open is the shared launcher; it
 * reports failure by returning false rather than throwing.
 */
package com.meltavik.adx.sdk.lz.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.velmetro.adlib.AdData;
import com.velmetro.adlib.AdDownloadManager;
import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AdSlot;
import com.velmetro.adlib.AdTracker;
import com.velmetro.adlib.SdkLog;

/**
 * 广告点击处理: opens the ad's deeplink (and reports it), else starts its download (the app's
 * AdDownloadManager, or the system for the URL), else opens its landing page.
 */
public final class DpUtil {
    /** interactionType of a download ad */
    public static final int INTERACTION_DOWNLOAD = 2;

    private DpUtil() {
    }

    public static void handleAdClick(Context context, AdData adData, AdItem adItem, AdSlot adSlot, AdDownloadManager downloadManager) {
        if (context == null || adItem == null) {
            return;
        }
        // The deeplink is reported only when it actually opens; a scheme nothing handles falls
        // through to the download or page step.
        if (!TextUtils.isEmpty(adItem.getSchemeUrl()) && open(context, adItem.getSchemeUrl())) {
            AdTracker.hit(adItem.getTrackSchemeUrls());
            return;
        }
        // Example: interactionType 2 with an empty download url skips this branch and opens the
        // page url.
        if (adItem.getInteractionType() == INTERACTION_DOWNLOAD && !TextUtils.isEmpty(adItem.getDownloadUrl())) {
            // eventUrls1 is reported before the download starts, whether the manager or the system
            // handles it.
            AdTracker.hit(adItem.getEventUrls1());
            if (downloadManager != null) {
                downloadManager.download(adItem);
            } else {
                open(context, adItem.getDownloadUrl());
            }
            return;
        }
        if (!TextUtils.isEmpty(adItem.getPageUrl())) {
            open(context, adItem.getPageUrl());
        }
    }

    /** Starts an ACTION_VIEW activity for the URI; false when nothing can handle it. */
    public static boolean open(Context context, String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context needs NEW_TASK, or
                // startActivity throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            SdkLog.error("cannot open " + uri, e);
            return false;
        }
    }
}
