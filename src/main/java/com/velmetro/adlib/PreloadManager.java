/*
 * A process-wide singleton keeps the answers being preloaded in a concurrent set. preload adds the
 * answer and starts one background run; release removes it; the run checks membership before each
 * ad. The progress total counts every URL of every ad and is fixed before any fetch. All callbacks
 * go through TaskRunner.post, and completion is delivered only if the answer is still in the set
 * when it runs.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 素材预加载: fetches the images of every ad of one answer (main image, extra images, logo) into
 * the image cache, and downloads its video, off the main thread; the callback hears, on the main
 * thread, the ad in progress, the progress, each failure and at the end the loaded and failed URLs.
 * release (cancel) stops a preload that is still running; its callback then hears nothing more.
 */
public final class PreloadManager {
    private static volatile PreloadManager instance;
    private final ImageLoaderFactory engine;
    private final Set<AdRequestInfo> active = Collections.newSetFromMap(new ConcurrentHashMap<AdRequestInfo, Boolean>());

    /**
     * Only the first caller's context builds the image engine; contexts passed later are ignored.
     */
    private PreloadManager(Context context) {
        engine = ImageLoaderFactory.create(context);
    }

    public static PreloadManager getInstance(Context context) {
        // Double-checked locking on a volatile field, so the lock is taken only until the instance
        // exists.
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager(context);
                }
            }
        }
        return instance;
    }

    public void preload(final AdRequestInfo data, final PreloadCallback callback) {
        // Adding the same answer twice leaves one set entry, so a single release or completion
        // clears it for both runs.
        active.add(data);
        TaskRunner.runInBackground(() -> {
            List<AdItem> ads = data.getAds();
            int total = 0;
            for (AdItem ad : ads) {
                // For example, an ad with a src, two extra images of which one equals src, a logo
                // and one video counts as 4 URLs, because the set drops the repeat.
                total += urls(ad).size();
            }
            final List<String> succeeded = new ArrayList<>();
            final List<String> failed = new ArrayList<>();
            for (final AdItem ad : ads) {
                // Cancellation is checked only here, before each ad; an ad that has already
                // started still fetches all its URLs and posts their progress and errors.
                if (!active.contains(data)) {
                    return;
                }
                TaskRunner.post(() -> callback.onCurrentId(ad.getAdId()));
                List<String> videos = ad.getPreferredVideoUrls();
                for (final String url : urls(ad)) {
                    try {
                        // Preferred video URLs are downloaded; every other URL goes through the
                        // image fetch.
                        if (videos.contains(url)) {
                            engine.download(url);
                        } else {
                            engine.fetch(url);
                        }
                        succeeded.add(url);
                    } catch (final Exception e) {
                        failed.add(url);
                        TaskRunner.post(() -> callback.onError(url + ": " + e.getMessage()));
                    }
                    // The counts are copied into final locals because the posted lambda runs
                    // later, when the lists may have grown.
                    final int done = succeeded.size() + failed.size();
                    final int all = total;
                    TaskRunner.post(() -> callback.onProgress(done, all));
                }
            }
            TaskRunner.post(() -> {
                // remove both tests membership and clears the entry, so a released answer gets no
                // onComplete and finished answers do not stay in the set.
                if (active.remove(data)) {
                    callback.onComplete(succeeded, failed);
                }
            });
        });
    }

    public void release(AdRequestInfo data) {
        active.remove(data);
    }

    private static Set<String> urls(AdItem ad) {
        Set<String> urls = new LinkedHashSet<>();
        // Empty src and logo URLs are skipped; the image and video lists are added as they are.
        if (!TextUtils.isEmpty(ad.getSrc())) {
            urls.add(ad.getSrc());
        }
        urls.addAll(ad.getImgUrls());
        if (!TextUtils.isEmpty(ad.getLogoUrl())) {
            urls.add(ad.getLogoUrl());
        }
        urls.addAll(ad.getPreferredVideoUrls());
        return urls;
    }

    /** 预加载回调 */
    public interface PreloadCallback {
        void onProgress(int current, int total);

        void onComplete(List<String> succeeded, List<String> failed);

        /** the id of the ad whose materials are loading */
        default void onCurrentId(String adId) {
        }

        default void onError(String message) {
        }
    }
}
