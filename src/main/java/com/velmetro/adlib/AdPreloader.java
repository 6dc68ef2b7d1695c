/*
 * Holds the listener that hears whether an ad preload succeeded or failed.
 */
package com.velmetro.adlib;

/** 预加载结果 */
public final class AdPreloader {
    private AdPreloader() {
    }

    public interface PreloadListener {
        void onPreloadSuccess();

        void onPreloadFailed(String message);
    }
}
