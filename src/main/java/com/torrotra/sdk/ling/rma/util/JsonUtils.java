/*
 * Serializes a list of platform price entries to JSON with Gson.
 */
package com.torrotra.sdk.ling.rma.util;

import com.google.gson.Gson;
import com.torrotra.sdk.ling.rma.entity.PlatformPriceEntity;

import java.util.List;

public final class JsonUtils {
    /**
     * 平台实时报价 json，没有报价时返回空串（不上报）
     */
    public static String getPlatformPriceJson(List<PlatformPriceEntity> list) {
        // A null list also yields the empty string; otherwise the result is a JSON array of the
        // entries.
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }
        return new Gson().toJson(list);
    }
}
