/*
 * Public static strings naming two video formats, one image format and the banner ad type.
 */
package com.velmetro.adlib;

public final class AdFormats {

    public static String FORMAT_MP4 = "mp4";
    public static String FORMAT_FLV = "flv";

    public static String FORMAT_JPEG = "jpeg";

    public static String TYPE_BANNER = "banner";

}
