/*
 * Fetches images by URL for the loaders and keeps decoded bitmaps in memory, keyed by the exact
 * URL string. fetch checks the cache first; on a miss it downloads the whole body, decodes it and
 * caches only a successful decode. create hands out one shared instance whatever context is
 * passed, so all callers share the cache. Both fetch and download block on the network.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The image engine the loaders share: downloads and decodes a URL, with a small memory cache. */
public final class ImageLoaderFactory {
    private static final ImageLoaderFactory INSTANCE = new ImageLoaderFactory();
    /**
     * With no sizeOf override, LruCache counts entries, so the limit is 32 bitmaps whatever their
     * byte size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(32);

    private ImageLoaderFactory() {
    }

    public static ImageLoaderFactory create(Context context) {
        return INSTANCE;
    }

    /** Blocking; call off the main thread. */
    Bitmap fetch(String url) throws IOException {
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        byte[] data = download(url);
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("not an image: " + url);
        }
        cache.put(url, bitmap);
        return bitmap;
    }

    /** Blocking: the body of a URL, also for a material that is no image (an ad's video). */
    byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200, such as 204 or 404, raises an IOException carrying the
            // code and the URL, and the body is not read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                return IOUtils.toByteArray(in);
            }
        } finally {
            conn.disconnect();
        }
    }
}
