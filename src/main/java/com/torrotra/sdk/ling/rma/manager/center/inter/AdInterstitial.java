/*
 * Interstitial ad object, shown full screen over the activity passed at construction.
 */
package com.torrotra.sdk.ling.rma.manager.center.inter;

import android.app.Activity;

import com.example.adnetwork.StandInAdNetwork;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;

/**
 * 插屏广告对象
 */
public class AdInterstitial extends AdBaseAdspot {

    public AdInterstitial(Activity activity, InterstitialListener listener) {
        super(activity, listener);
    }

    @Override
    public void show() {
        // Passes 0 where the video formats pass VIDEO_MS; nothing happens unless an unshown ad is
        // loaded.
        if (isAdReady()) {
            StandInAdNetwork.showFullScreen(activity, ad, 0, false);
        }
    }
}
