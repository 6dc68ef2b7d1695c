/*
 * Describes a loaded native ad through accessors for its text, price, ids, logo, images, video,
 * size, view and app info. The remaining methods attach a listener, start preloading, destroy the
 * ad and bind views for clicks and show reporting. The paired default methods only forward to each
 * other, so an implementation has to supply the real body for one name of each pair.
 */
package com.velmetro.adlib;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A loaded native ad: the feed ad (NativeAdImpl) and the auto-render item (SplashAdItem).
 * registerViews/bindViews and setDownloadManager/setSplashAd are one step under the two flows'
 * names: each implementation writes one of the pair, and the other name calls it.
 */
public interface NativeAd {
    String getTitle();

    String getContent();

    String getSource();

    String getPrice();

    String getButtonText();

    String getCreative_id();

    String getAdId();

    String getLogoName();

    AdImage getLogo();

    List<AdImage> getImageList();

    List<VideoInfo> getVideoList();

    int getImageMode();

    int getInteractionType();

    int getAdHeight();

    int getAdWidth();

    View getAdView();

    AppInfo getAppInfo();

    AdFilterAdapter getAdFilterAdapter();

    void setAdListener(AdListener listener);

    void preload(AdPreloader.PreloadListener listener);

    void destroy();

    /** Binds clicks on clickViews and the show report once container has been on screen 1 s. */
    default void registerViews(ViewGroup container, List<View> clickViews, NativeAdEvents.InteractionListener listener) {
        bindViews(container, clickViews, listener);
    }

    default void bindViews(ViewGroup container, List<View> clickViews, NativeAdEvents.InteractionListener listener) {
        registerViews(container, clickViews, listener);
    }

    default void setDownloadManager(AdDownloadManager downloadManager) {
        setSplashAd(downloadManager);
    }

    default void setSplashAd(AdDownloadManager downloadManager) {
        setDownloadManager(downloadManager);
    }

    /**
     * A marker interface with no methods; setAdListener accepts any implementation.
     */
    interface AdListener {
    }
}
