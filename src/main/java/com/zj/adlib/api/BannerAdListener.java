package com.zj.adlib.api;

/** 横幅广告监听 (the SDK's own listener, kept under its original package name). */
public interface BannerAdListener {
    void onBannerAdClick();
}
