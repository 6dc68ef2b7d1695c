/*
 * Splash ad object: show uses the container given at construction, while show(ViewGroup) lets the
 * caller pick another, and both pass SPLASH_MS to the network.
 */
package com.torrotra.sdk.ling.rma.manager.center.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.adnetwork.StandInAdNetwork;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;

/**
 * 开屏广告对象，show 时铺满容器，倒计时结束自动关闭
 */
public class AdSplash extends AdBaseAdspot {
    private final ViewGroup adContainer;

    public AdSplash(Activity activity, ViewGroup adContainer, SplashListener listener) {
        super(activity, listener);
        this.adContainer = adContainer;
    }

    @Override
    public void show() {
        show(adContainer);
    }

    public void show(ViewGroup container) {
        // Does nothing when no unshown ad is loaded or the chosen container is null.
        if (isAdReady() && container != null) {
            StandInAdNetwork.show(ad, container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    StandInAdNetwork.SPLASH_MS);
        }
    }
}
