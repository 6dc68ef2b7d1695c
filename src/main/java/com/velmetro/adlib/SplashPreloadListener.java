/*
 * Adapts a PreloadManager run for a splash item to an AdPreloader.PreloadListener. onError
 * messages are remembered and progress is ignored. onComplete then reports success or the
 * remembered failure to the optional callback.
 */
package com.velmetro.adlib;

import java.util.List;

public class SplashPreloadListener implements PreloadManager.PreloadCallback {
    public final SplashAdItem item;
    public final AdPreloader.PreloadListener callback;

    /**
     * Each onError overwrites this, so only the last message survives, and it is never cleared
     * between runs.
     */
    public String errorMessage;


    public SplashPreloadListener(SplashAdItem item, AdPreloader.PreloadListener callback) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onProgress(int index, int total) {

    }

    @Override
    public void onComplete(List<String> successList, List<String> errorList) {
        // Success depends only on errorList being null or empty; successList is ignored.
        if (errorList == null || errorList.isEmpty()) {
            if (callback != null) {
                callback.onPreloadSuccess();
            }
            return;
        }
        // The failure message is the last one set through onError, or null if none was
        // set. With a null callback the result is dropped.
        if (callback != null) {
            callback.onPreloadFailed(this.errorMessage);
        }
    }

    @Override
    public void onError(String message) {
        this.errorMessage = message;
    }
}
