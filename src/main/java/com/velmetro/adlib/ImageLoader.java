/*
 * Runs a blocking fetch through the shared image engine as a background task, then posts either
 * the bitmap or the exception the fetch threw to the single callback through TaskRunner.post.
 */
package com.velmetro.adlib;

import android.graphics.Bitmap;

/** Loads one image off the main thread and delivers it, or the failure, on the main thread. */
public class ImageLoader {
    private final ImageLoaderFactory engine;
    private final ImageLoadCallback callback;

    public ImageLoader(ImageLoaderFactory engine, ImageLoadCallback callback) {
        this.engine = engine;
        this.callback = callback;
    }

    public void load(final String url) {
        TaskRunner.runInBackground(() -> {
            try {
                // A bitmap served from the engine's cache is the same object every other loader of
                // that URL receives.
                final Bitmap bitmap = engine.fetch(url);
                TaskRunner.post(() -> callback.onLoad(bitmap));
            } catch (final Exception e) {
                TaskRunner.post(() -> callback.onError(e));
            }
        });
    }

    public interface ImageLoadCallback {
        void onLoad(Bitmap bitmap);

        void onError(Exception e);
    }
}
