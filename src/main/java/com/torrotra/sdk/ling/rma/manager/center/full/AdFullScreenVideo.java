/*
 * Full-screen video ad object: show opens the loaded ad with the VIDEO_MS value, and the network's
 * "complete" event is routed to onVideoComplete.
 */
package com.torrotra.sdk.ling.rma.manager.center.full;

import android.app.Activity;

import com.example.adnetwork.StandInAdNetwork;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;

/**
 * 全屏视频广告对象
 */
public class AdFullScreenVideo extends AdBaseAdspot {

    public AdFullScreenVideo(Activity activity, FullScreenVideoListener listener) {
        super(activity, listener);
    }

    @Override
    public void show() {
        if (isAdReady()) {
            StandInAdNetwork.showFullScreen(activity, ad, StandInAdNetwork.VIDEO_MS, false);
        }
    }

    @Override
    public void onEvent(String event) {
        // The cast holds because the constructor accepts only a FullScreenVideoListener; every
        // other event goes to the base handling of exposure, click and close.
        if ("complete".equals(event)) {
            ((FullScreenVideoListener) listener).onVideoComplete();
        } else {
            super.onEvent(event);
        }
    }
}
