/*
 * Non-instantiable entry point: getInstance returns whatever PreloadManager.getInstance gives for
 * the context.
 */
package com.velmetro.adlib;

import android.content.Context;

/**
 * The reward flow's name for the material preloader: {@link PreloadManager} under another name,
 * with its error message heard as onMessage.
 */
public final class AdCacheManager {
    private AdCacheManager() {
    }

    public static PreloadManager getInstance(Context context) {
        return PreloadManager.getInstance(context);
    }

    public interface CacheCallback extends PreloadManager.PreloadCallback {
        void onMessage(String message);

        /**
         * Default, so an implementer writes only onMessage; overriding onError instead bypasses
         * onMessage.
         */
        @Override
        default void onError(String message) {
            onMessage(message);
        }
    }
}
