/*
 * Mutable request and display settings for one slot; the setters that return this can be chained
 * after the constructor. The slot id is fixed at construction and also serves as the placement id.
 * adCount is sent to the server as given, with no range check. loadStarted and loaded have setters
 * but no getters in this class.
 */
package com.velmetro.adlib;

import android.view.View;

/**
 * 广告位请求参数: the slot id sent to the ad server, how many ads to ask for, and the per-slot
 * display settings (skip, splash duration, asset config, preload view).
 */
public class AdSlot {
    private final String slotId;
    /**
     * One ad per request unless setAdCount changes it.
     */
    private int adCount = 1;
    private boolean loadStarted;
    private boolean loaded;
    private SkipConfig skipConfig;
    private SplashConfig splashConfig;
    private AdAssetModel assetModel;
    private View preloadView;
    /**
     * Untyped per-slot config; a caller that reads it must know what type was stored.
     */
    private Object slotConfig;

    public AdSlot(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * Same value as getSlotId; the slot keeps no separate placement id.
     */
    public String getPlacementId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public AdSlot setAdCount(int adCount) {
        this.adCount = adCount;
        return this;
    }

    public void setLoadStarted(boolean loadStarted) {
        this.loadStarted = loadStarted;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public SkipConfig getSkipConfig() {
        return skipConfig;
    }

    public AdSlot setSkipConfig(SkipConfig skipConfig) {
        this.skipConfig = skipConfig;
        return this;
    }

    public SplashConfig getSplashConfig() {
        return splashConfig;
    }

    public AdSlot setSplashConfig(SplashConfig splashConfig) {
        this.splashConfig = splashConfig;
        return this;
    }

    public AdAssetModel getAssetModel() {
        return assetModel;
    }

    public AdSlot setAssetModel(AdAssetModel assetModel) {
        this.assetModel = assetModel;
        return this;
    }

    public View getPreloadView() {
        return preloadView;
    }

    public AdSlot setPreloadView(View preloadView) {
        this.preloadView = preloadView;
        return this;
    }

    public Object getSlotConfig() {
        return slotConfig;
    }

    public AdSlot setSlotConfig(Object slotConfig) {
        this.slotConfig = slotConfig;
        return this;
    }

    /** 跳过按钮出现前的等待时间 (ms) */
    public static class SkipConfig {
        /**
         * Milliseconds, stored as given; zero or negative values are not rejected.
         */
        private final long skipTime;

        public SkipConfig(long skipTime) {
            this.skipTime = skipTime;
        }

        public long getSkipTime() {
            return skipTime;
        }
    }

    /** 开屏倒计时时长 (ms) */
    public static class SplashConfig {
        /**
         * Milliseconds, stored as given, with no check for zero or negative values.
         */
        private final long duration;

        public SplashConfig(long duration) {
            this.duration = duration;
        }

        public long getDuration() {
            return duration;
        }
    }
}
