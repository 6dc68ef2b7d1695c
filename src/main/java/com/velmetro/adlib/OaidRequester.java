/*
 * Resolves the id on a background task. OaidProvider is asked first; only when it returns nothing
 * does the code ask DeviceIdFetcher and block for up to TIMEOUT_MS for its answer.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asks the device for its advertising id on a background thread: the Nubia identity provider
 * first, then the Samsung device id service. The callback gets the id, or null when neither
 * answers within TIMEOUT_MS.
 */
public final class OaidRequester {
    /**
     * The field is public and not final, so the fallback wait can be changed at runtime; it
     * applies only when the first lookup comes back empty.
     */
    public static long TIMEOUT_MS = 3000;

    private OaidRequester() {
    }

    public static void request(final Context context, final DeviceIdCallback callback) {
        TaskRunner.runInBackground(() -> {
            String id = new OaidProvider(context).getOaid();
            if (TextUtils.isEmpty(id)) {
                IdLogger.debug("no nubia oaid, asking the samsung device id service");
                final LinkedBlockingQueue<String> answer = new LinkedBlockingQueue<>();
                // The queue turns the fallback's callback into a blocking wait. A null answer is
                // stored as "" because the queue rejects null, and the final check turns "" back
                // into null.
                new DeviceIdFetcher(context).requestDeviceId(deviceId -> answer.offer(deviceId == null ? "" : deviceId));
                try {
                    // poll returns null on timeout. An interrupt leaves id empty and sets the
                    // interrupt flag again so that callers can still see it.
                    id = answer.poll(TIMEOUT_MS, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // The callback runs on the background thread, not on the thread that called request.
            callback.onDeviceId(TextUtils.isEmpty(id) ? null : id);
        });
    }
}
