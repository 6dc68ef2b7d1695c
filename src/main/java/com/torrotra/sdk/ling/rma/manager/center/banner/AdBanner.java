/*
 * Banner ad object: show places the loaded ad into the container given at construction.
 */
package com.torrotra.sdk.ling.rma.manager.center.banner;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.adnetwork.StandInAdNetwork;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;

/**
 * 横幅广告对象，show 时展示在容器中
 */
public class AdBanner extends AdBaseAdspot {
    private final ViewGroup adContainer;

    public AdBanner(Activity activity, ViewGroup adContainer, BannerListener listener) {
        super(activity, listener);
        this.adContainer = adContainer;
    }

    @Override
    public void show() {
        // Does nothing when no unshown ad is loaded or the container is null; otherwise the ad
        // takes the container's full width and wraps its content's height.
        if (isAdReady() && adContainer != null) {
            StandInAdNetwork.show(ad, adContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        }
    }
}
