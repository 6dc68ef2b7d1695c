package com.velmetro.adlib;

/** 素材预加载结果: the preload listener of the ads handed to the app. */
public final class AdPreloader {
    private AdPreloader() {
    }

    public interface PreloadListener extends AdLoader2.PreloadListener {
    }
}
