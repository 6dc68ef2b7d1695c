/*
 * Adapts PreloadManager's callbacks to a caller's PreloadListener. Errors are only remembered, and
 * the final completion decides between success and failure.
 */
package com.velmetro.adlib;

import java.util.List;

class PreloadCallback implements PreloadManager.PreloadCallback {
    private final AdPreloader.PreloadListener listener;
    private final ExpressAdWrapper wrapper;
    private String errorMessage;

    PreloadCallback(ExpressAdWrapper wrapper, AdPreloader.PreloadListener listener) {
        this.listener = listener;
        this.wrapper = wrapper;
    }

    @Override
    public void onComplete(List<String> succeeded, List<String> failed) {
        // Success requires no failed entries. Otherwise the most recent onError message is passed,
        // or null if none arrived before completion.
        if (failed == null || failed.isEmpty()) {
            if (listener != null) {
                listener.onPreloadSuccess();
            }
        } else {
            if (listener != null) {
                listener.onPreloadFailed(this.errorMessage);
            }
        }
    }

    @Override
    public void onError(String message) {
        errorMessage = message;
    }

    @Override
    public void onProgress(int current, int total) {

    }
}
