/*
 * The value is not parsed here, so whatever reads it must handle a string that is missing or not
 * numeric.
 */
package com.velmetro.adlib;

/** 广告位设置: the banner refresh interval in seconds, as the server sends it (a string). */
public class PlacementSettings {
    public String refreshSeconds;
}
