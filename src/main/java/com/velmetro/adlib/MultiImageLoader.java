/*
 * URLs are collected with load; start then snapshots them and fetches them one after another in a
 * single background task. The whole result map is posted back once, through TaskRunner.post, after
 * every URL has been tried.
 */
package com.velmetro.adlib;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads several images off the main thread; the callback gets, on the main thread, the bitmaps
 * by URL (a URL that failed is absent).
 */
public class MultiImageLoader {
    public Callback callback;
    private final ImageLoaderFactory engine;
    private final List<String> urls = new ArrayList<>();

    public MultiImageLoader(ImageLoaderFactory engine) {
        this.engine = engine;
    }

    public void load(String... urls) {
        // load only queues the URLs and fetches nothing; a URL queued twice is fetched twice but
        // ends up as a single key in the map.
        Collections.addAll(this.urls, urls);
    }

    public void start() {
        // Copying the list means later load calls do not change the list that the background loop
        // is reading.
        final List<String> list = new ArrayList<>(urls);
        TaskRunner.runInBackground(() -> {
            // LinkedHashMap keeps the URLs in the order they were queued.
            final Map<String, Bitmap> byUrl = new LinkedHashMap<>();
            for (String url : list) {
                try {
                    byUrl.put(url, engine.fetch(url));
                } catch (Exception e) {
                    SdkLog.error("image load failed: " + url, e);
                }
            }
            TaskRunner.post(() -> {
                // callback is read at delivery time, so it may be set after start as long as it is
                // set before the posted task runs.
                if (callback != null) {
                    callback.onImagesLoaded(byUrl);
                }
            });
        });
    }

    public interface Callback {
        void onImagesLoaded(Map<String, Bitmap> byUrl);
    }
}
