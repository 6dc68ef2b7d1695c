/*
 * Provides a persistent random device ID stored in the SDK preferences, and an interval check
 * measured in days against stored timestamps.
 */
package com.obtenia.sdk.tools;

import android.content.Context;

import com.obtenia.sdk.ObteniaAdSdk;

import java.util.UUID;

/**
 * 设备标识与时间间隔判断
 */
public final class DeviceIdUtils {
    private static final String KEY_DEVICE_ID = "device_id";

    private DeviceIdUtils() {
    }

    /**
     * SDK 首次使用时生成并保存的设备ID，之后保持不变。
     */
    public static synchronized String getDeviceId() {
        // The method is synchronized so that two first calls cannot each generate and save a
        // different ID. It needs the SDK context to be available.
        Context context = ObteniaAdSdk.getContext();
        String deviceId = PreferenceUtils.getString(context, KEY_DEVICE_ID, "");
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            PreferenceUtils.putString(context, KEY_DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    /**
     * 距离 key 记录的时间是否已超过 days 天；从未记录时为 true。
     */
    public static boolean isIntervalElapsed(Context context, String key, double days) {
        long last = PreferenceUtils.getLong(context, key, 0L);
        // Days are converted to milliseconds in double arithmetic, so fractions work: 0.5 days is
        // 43,200,000 ms. With no stored time, last is 0 and the difference is the full current
        // epoch time, so the result is true.
        return System.currentTimeMillis() - last >= days * 24 * 60 * 60 * 1000;
    }
}
