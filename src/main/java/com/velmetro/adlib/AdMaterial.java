/*
 * Immutable per-slot material settings, set once in the constructor and only read afterwards.
 */
package com.velmetro.adlib;

/**
 * 广告位素材配置 (per slot, from SdkConfig): mute, skip button visibility and its top margin (dp).
 */
public class AdMaterial {
    private final boolean mute;
    private final boolean skipVisible;
    private final int skipTopMargin;

    public AdMaterial(boolean mute, boolean skipVisible, int skipTopMargin) {
        this.mute = mute;
        this.skipVisible = skipVisible;
        this.skipTopMargin = skipTopMargin;
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * Returns the same field as isMute; the two names are interchangeable.
     */
    public boolean isMuted() {
        return mute;
    }

    public boolean isSkipVisible() {
        return skipVisible;
    }

    public int getSkipTopMargin() {
        return skipTopMargin;
    }
}
