package com.velmetro.adlib;

import java.util.List;

public class PreloadListener implements PreloadManager.PreloadProgressCallback {
    public final SplashAdItem item;
    public final AdPreload.PreloadCallback callback;

    public String errorMessage;


    public PreloadListener(SplashAdItem item, AdPreload.PreloadCallback callback) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onProgress(int index, int total) {

    }

    @Override
    public void onResult(List<String> successList, List<String> errorList) {
        // Success depends only on errorList being null or empty; successList is ignored.
        if (errorList == null || errorList.isEmpty()) {
            AdPreload.PreloadCallback preloadCallback = this.callback;
            if (preloadCallback != null) {
                preloadCallback.onPreloadSuccess();
                return;
            }
            return;
        }
        // The failure message is the last one set through setErrorMessage, or null if none was
        // set. With a null callback the result is dropped.
        AdPreload.PreloadCallback preloadCallback = this.callback;
        if (preloadCallback != null) {
            preloadCallback.onPreloadFailed(this.errorMessage);
        }
    }

    @Override
    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }
}
