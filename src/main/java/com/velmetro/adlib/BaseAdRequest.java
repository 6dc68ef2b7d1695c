/*
 * Public-field request parameters with no checks; every field starts at zero or null.
 */
package com.velmetro.adlib;

/** 广告请求参数 shared by the request builders. */
public class BaseAdRequest {
    public int adType;
    public String eventTag;
    public int slotType;
}
