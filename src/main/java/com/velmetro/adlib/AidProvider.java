/*
 * Delivers an advertising id to a callback, checking three places in order: a static in-memory
 * value, an encrypted value in preferences decrypted through AidCipher, and a new OaidRequester
 * request. The static fields are shared by every caller in the process. When a request is started,
 * or skipped by the hourly throttle, this call returns without calling the callback, which is
 * instead handed to OaidResultCallback.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.text.TextUtils;

public abstract class AidProvider {

    public static final Object lock = new Object();
    public static volatile String cachedAid = "";
    public static long lastFetchTime = 0;

    public static void fetchAid(Context context, final AidCallback callback) {
        try {
            String aid;
            // Cached values starting with "00000" count as not cached, so a new lookup is made.
            if (!TextUtils.isEmpty(cachedAid) && !cachedAid.startsWith("00000")) {
                aid = cachedAid;
            } else {
                String cachedEncryptedAid = PrefsProvider.getPreferences().getString("o_aid_encrypt", "");
                aid = !TextUtils.isEmpty(cachedEncryptedAid) ? AidCipher.decrypt(cachedEncryptedAid) : "";

                if (!TextUtils.isEmpty(aid)) {
                    cachedAid = aid;
                } else {
                    // Request a fresh id at most once per hour
                    synchronized (lock) {
                        // The window is 3,600,000 ms: a call 59 minutes after the last request
                        // starts no request and gets no callback.
                        if (System.currentTimeMillis() - lastFetchTime > 1000 * 60 * 60) {
                            lastFetchTime = System.currentTimeMillis();
                            OaidRequester.request(context, new OaidResultCallback(callback));
                        }
                    }
                    return;
                }
                aid = cachedAid;
            }
            callback.onAid(aid);
        } catch (Throwable t) {
            // Any failure, including one from decryption, is only printed, and the callback is not
            // invoked.
            t.printStackTrace();
        }
    }
}
