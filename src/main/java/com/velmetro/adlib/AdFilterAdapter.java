/*
 * getAdEntity returns the AdItem the filtering acts on.
 */
package com.velmetro.adlib;

/** 广告过滤: the ad a dislike or filter applies to. */
public interface AdFilterAdapter {
    AdItem getAdEntity();
}
