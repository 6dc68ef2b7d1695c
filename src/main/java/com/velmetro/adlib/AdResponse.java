/*
 * Plain nested holder: adConfig, then bannerConfig, then placement. Any level may be null until it
 * is filled.
 */
package com.velmetro.adlib;

/** The ad config part of an ad server answer that the banner reads. */
public class AdResponse {
    public AdConfig adConfig;

    public static class AdConfig {
        public BannerConfig bannerConfig;
    }

    public static class BannerConfig {
        public PlacementSettings placement;
    }
}
