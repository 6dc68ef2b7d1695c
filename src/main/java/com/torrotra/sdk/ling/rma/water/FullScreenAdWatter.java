/*
 * Waterfall entry holding a full-screen video ad object, returned by getAdFullScreenVideo.
 */
package com.torrotra.sdk.ling.rma.water;

import com.torrotra.sdk.ling.rma.manager.center.full.AdFullScreenVideo;

public class FullScreenAdWatter extends AdWatter<AdFullScreenVideo> {
    public FullScreenAdWatter(AdFullScreenVideo ad) {
        super(ad);
    }

    public AdFullScreenVideo getAdFullScreenVideo() {
        return ad;
    }
}
