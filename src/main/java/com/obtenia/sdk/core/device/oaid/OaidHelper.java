/*
 * Asks the provider chosen by getProvider for the OAID. It logs which provider was chosen and
 * whether it is supported, then hands the caller's callback to the provider's doGet.
 */
package com.obtenia.sdk.core.device.oaid;

import android.content.Context;

import com.obtenia.sdk.core.device.oaid.impl.UnsupportedOaidProvider;

/**
 * 获取 OAID：选择设备支持的 OAID 服务；没有可用服务时回调 onError，由调用方回退。
 */
public final class OaidHelper {

    private OaidHelper() {
    }

    public static void requestOaid(Context context, OaidCallback callback) {
        OaidProvider provider = getProvider(context);
        OaidLogger.log("requestOaid: provider = " + provider.getClass().getSimpleName()
                + ", supported = " + provider.supported());
        provider.doGet(callback);
    }

    /**
     * 设备厂商的 OAID 服务由设备提供，本 SDK 只带有不支持时的实现。
     */
    private static OaidProvider getProvider(Context context) {
        // Always returns the unsupported provider, so every request is answered by
        // UnsupportedOaidProvider.
        return new UnsupportedOaidProvider();
    }
}
