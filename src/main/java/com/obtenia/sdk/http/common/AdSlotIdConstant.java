/*
 * Starts empty and mutable, so the test lookup matches only IDs added at runtime.
 */
package com.obtenia.sdk.http.common;

import java.util.HashMap;
import java.util.Map;

/**
 * 测试广告位：登记在这里的广告位ID请求测试接口。
 */
public final class AdSlotIdConstant {
    public static final Map<String, String> PLACEMENT_ID_MAP = new HashMap<>();

    private AdSlotIdConstant() {
    }
}
