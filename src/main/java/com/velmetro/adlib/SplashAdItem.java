/*
 * Adapts one AdItem from a loaded AdData to the NativeAd interface. Most getters forward to the
 * item, while several return null or do nothing. bindViews wires click listeners and an impression
 * TrackingView that share one ReportingInteractionListener wrapper, and preload, destroy and
 * getAdId delegate to PreloadManager and the filter adapter.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.meltavik.adx.sdk.lz.component.TrackingView;

import java.util.ArrayList;
import java.util.List;

public class SplashAdItem implements NativeAd {

    public final LoadTask loadTask;

    public final AdSlot slot;
    public final AdItem item;
    public final AdData data;

    public final Context context;
    public String adId;

    // Reference to this ad, passed to interaction listeners
    public NativeAd self;

    public AdFilterAdapter filterAdapter;
    public boolean clicked;

    public SplashAdItem(LoadTask loadTask, AdSlot slot, AdItem item, AdData data, Context context) {
        this.slot = slot;
        this.item = item;
        this.data = data;
        this.context = context;
        this.loadTask = loadTask;
        this.self = this;
        this.clicked = false;
        // The filter adapter is built once per wrapper and later supplies the ad id for getAdId.
        this.filterAdapter = new DefaultAdFilterAdapter(this.slot, this.item);
    }

    @Override
    public String getTitle() {
        return this.item.getTitle();
    }

    @Override
    public String getPrice() {
        return this.item.getPrice();
    }

    @Override
    public String getButtonText() {
        return null;
    }

    @Override
    public String getSource() {
        return this.item.getSource();
    }

    @Override
    public String getContent() {
        return this.item.getContent();
    }

    @Override
    public String getLogoName() {
        return this.item.getLogoName();
    }

    @Override
    public int getAdHeight() {
        return this.item.getHeight();
    }

    @Override
    public int getAdWidth() {
        return this.item.getWidth();
    }

    @Override
    public AdImage getLogo() {
        return null;
    }

    @Override
    public int getImageMode() {
        return this.item.getImageMode();
    }

    @Override
    public List<AdImage> getImageList() {
        // The item's main src always comes first, followed by any image URLs, all with zero width
        // and height; a src plus two URLs yields three images.
        ArrayList<AdImage> list = new ArrayList<>();
        list.add(new AdImage(0, 0, this.item.getSrc()));
        List<String> urlList = this.item.getImgUrls();
        if (urlList != null && urlList.size() > 0) {
            for (int i = 0; i < urlList.size(); i++) {
                list.add(new AdImage(0, 0, urlList.get(i)));
            }
        }
        return list;
    }

    @Override
    public List<VideoInfo> getVideoList() {
        return this.item.getVideoMaterials();
    }

    @Override
    public int getInteractionType() {
        return this.item.getInteractionType();
    }

    @Override
    public void bindViews(ViewGroup viewGroup, List<View> clickViews, NativeAdEvents.InteractionListener listener) {
        // One wrapper is shared by every click listener and the show callback, so clicks and shows
        // pass through the same reporting path to the caller's listener.
        ReportingInteractionListener wrapper = new ReportingInteractionListener(this.data, listener);

        // Null or empty clickViews bind no clicks; each view gets its own SplashAdClickListener.
        if (clickViews != null && !clickViews.isEmpty()) {
            for (int i = 0; i < clickViews.size(); i++) {
                View view = clickViews.get(i);
                SplashAdClickListener clickListener = new SplashAdClickListener(this, this.data, this.item, this.context, this.slot, wrapper);
                view.setOnClickListener(clickListener);
            }
        }

        if (viewGroup != null) {
            try {
                // The tracking view is built from the SDK context rather than this item's context;
                // adding it to viewGroup is what lets AdShowCallback.onReady fire, and any
                // exception skips the impression hookup without reporting.
                TrackingView trackingView = new TrackingView(SdkConfig.getContext());
                AdShowCallback showCallback = new AdShowCallback(this, wrapper, this.data, this.item, trackingView, this.slot);
                trackingView.setShowCallback(showCallback);
                viewGroup.addView(trackingView);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public String getCreative_id() {
        return this.item.getExtra();
    }

    @Override
    public void destroy() {
        // Releases this ad's data held by the shared PreloadManager; the same data object is what
        // preload registers.
        PreloadManager.getInstance(SdkConfig.getContext()).release(this.data);
    }

    @Override
    public AppInfo getAppInfo() {
        return null;
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return this.filterAdapter;
    }

    @Override
    public void setAdListener(NativeAd.AdListener adListener) {

    }

    @Override
    public void preload(AdPreloader.PreloadListener preloadCallback) {
        // Preloading is keyed on the whole AdData, and the caller's callback is wrapped in
        // SplashPreloadListener with this item.
        PreloadManager.getInstance(SdkConfig.getContext()).preload(this.data, new SplashPreloadListener(this, preloadCallback));
    }

    @Override
    public String getAdId() {
        // The id is fetched lazily from the filter adapter's entity and cached; while it stays
        // empty, each call asks again.
        if (TextUtils.isEmpty(this.adId)) {
            AdItem filteredAd = this.filterAdapter.getAdEntity();
            if (filteredAd != null) {
                this.adId = filteredAd.getAdId();
            }
        }
        return this.adId;
    }

    @Override
    public View getAdView() {
        return null;
    }

    @Override
    public void setSplashAd(AdDownloadManager downloadManager) {
        // Stores the manager on the SplashAdManager reached through the load task's listener, so
        // it needs an item built by LoadTask.
        this.loadTask.loadListener.manager.downloadManager = downloadManager;
    }
}
