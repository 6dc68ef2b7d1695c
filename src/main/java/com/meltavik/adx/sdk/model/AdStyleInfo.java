/*
 * Each constant wraps one id string; getByStyleId is the reverse lookup, scanning the constants in
 * declaration order.
 */
package com.meltavik.adx.sdk.model;

/**
 * 广告样式: the style ids the ad server sends in an ad's style (expressStyle for express ads) and
 * the template each one names.
 */
public enum AdStyleInfo {
    // 开屏
    SPLASH_IMG("splash_img"),
    SPLASH_VIDEO("splash_video"),
    SPLASH_SLIDING("splash_sliding"),
    SPLASH_SWIPE("splash_swipe"),
    SPLASH_GALLERY("splash_gallery"),
    SPLASH_CUBE("splash_cube"),
    PORTRAIT_LARGE_IMG("portrait_large_img"),
    EXACT_PORTRAIT_LARGE_IMG("exact_portrait_large_img"),
    EXACT_PORTRAIT_LARGE_IMG_DOWNLOAD("exact_portrait_large_img_download"),
    EXACT_PORTRAIT_VIDEO("exact_portrait_video"),
    EXACT_PORTRAIT_VIDEO_DOWNLOAD("exact_portrait_video_download"),
    // 信息流模板
    FEED_IMG("feed_img"),
    FEED_IMG_FLOAT("feed_img_float"),
    FEED_TOP_IMG("feed_top_img"),
    FEED_TOP_IMG_FLOAT("feed_top_img_float"),
    FEED_LEFT_IMG("feed_left_img"),
    FEED_RIGHT_IMG("feed_right_img"),
    FEED_THREE_IMG("feed_three_img"),
    BANNER("banner");

    /**
     * Ids must stay unique, because lookup returns the first constant whose id matches.
     */
    private final String styleId;

    AdStyleInfo(String styleId) {
        this.styleId = styleId;
    }

    public String getStyleId() {
        return styleId;
    }

    /** null for an unknown or empty id */
    public static AdStyleInfo getByStyleId(String styleId) {
        for (AdStyleInfo info : values()) {
            // equals is called on the constant's id, so a null argument matches nothing and yields
            // null instead of throwing; matching is exact and case-sensitive, so "Feed_img" finds
            // nothing.
            if (info.styleId.equals(styleId)) {
                return info;
            }
        }
        return null;
    }
}
