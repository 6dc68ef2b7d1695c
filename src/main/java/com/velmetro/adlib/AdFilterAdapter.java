package com.velmetro.adlib;

/** 广告过滤适配器 of a loaded ad; the reward video ad has none. */
public interface AdFilterAdapter {
}
