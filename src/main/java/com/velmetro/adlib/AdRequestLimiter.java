/*
 * Caps how many resource requests are made per day and picks random waits between them. The count
 * is restored from preferences at construction and reset to zero when its stored timestamp is not
 * today. It is written back with the current time on each increment.
 */
package com.velmetro.adlib;

import android.text.format.DateUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class AdRequestLimiter {
    public final RequestLimitConfig config;
    public AtomicInteger count;
    public Random random = new Random();

    public AdRequestLimiter(RequestLimitConfig config) {
        this.config = config;
        long storedCount = PrefsHelper.getLong(SdkConfig.getContext(), "meltavik_sdk_config1", "fk_request_resources_count");
        long time = PrefsHelper.getLong(SdkConfig.getContext(), "meltavik_sdk_config1", "fk_request_resources_time");
        // The stored count only applies to the current day
        if (!DateUtils.isToday(time)) {
            storedCount = 0;
        }
        this.count = new AtomicInteger((int) storedCount);
    }

    public boolean canRequest() {
        // Only the in-memory count is compared: maxCount 5 allows requests at counts 0 through 4.
        return count.get() < config.maxCount;
    }

    public int getCount() {
        return count.get();
    }

    public long nextInterval() {
        // v is one of 0.00 to 0.99 in steps of 0.01. With minInterval 1000 and maxInterval 3000
        // the result runs from 1000 up to about 2980, and v = 0.5 gives 2000.
        float v = random.nextInt(100) / 100.0F;
        return (long) (v * (config.maxInterval - config.minInterval) + config.minInterval);
    }

    public void increment() {
        // Serializes concurrent increments so each pair of preference writes matches the value
        // just produced.
        synchronized (count) {
            int i = count.incrementAndGet();
            PrefsHelper.putLong(SdkConfig.getContext(), "meltavik_sdk_config1", "fk_request_resources_count", i);
            PrefsHelper.putLong(SdkConfig.instance.context, "meltavik_sdk_config1", "fk_request_resources_time", System.currentTimeMillis());
        }
    }
}
