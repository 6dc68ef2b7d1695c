/*
 * One-method callback with no arguments, so it carries no details of the click.
 */
package com.zj.adlib.api;

/** 横幅广告监听: hears the clicks on the app's banner. */
public interface BannerAdListener {
    void onBannerAdClick();
}
