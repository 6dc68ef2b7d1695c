/*
 * Plain mutable holder of frequency limits; every field starts at zero.
 */
package com.velmetro.adlib;

/** 请求频控配置: requests allowed per day, and the range of the wait between two requests (ms). */
public class RequestLimitConfig {
    public int maxCount;
    public long minInterval;
    public long maxInterval;
}
