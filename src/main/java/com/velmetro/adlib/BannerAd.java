/*
 * Public-field holder that ties a shown banner's ad info, its view and the app's BannerAdListener
 * together. The constructor sets none of them.
 */
package com.velmetro.adlib;

import android.view.View;

import com.zj.adlib.api.BannerAdListener;

/** 横幅广告: the shown ad, its view and the app's listener. */
public class BannerAd {
    public Info adInfo;
    public View bannerView;
    public BannerAdListener listener;

    /** The banner's ad with its click state ("1" once clicked) and the reporter that sent it. */
    public static class Info {
        public AdItem ad;
        public String clickState;
        public EventReporter eventReporter;
    }
}
