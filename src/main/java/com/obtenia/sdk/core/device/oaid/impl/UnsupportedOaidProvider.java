/*
 * Fallback OAID provider that reports no support and fails each request with an OaidException.
 */
package com.obtenia.sdk.core.device.oaid.impl;

import com.obtenia.sdk.core.device.oaid.OaidCallback;
import com.obtenia.sdk.core.device.oaid.OaidException;
import com.obtenia.sdk.core.device.oaid.OaidProvider;

/**
 * 不支持获取 OAID 的实现
 */
public class UnsupportedOaidProvider implements OaidProvider {

    @Override
    public void doGet(OaidCallback callback) {
        // A null callback is ignored, so doGet returns quietly instead of throwing.
        if (callback == null) {
            return;
        }
        callback.onError(new OaidException("Unsupported"));
    }

    @Override
    public boolean supported() {
        return false;
    }
}
