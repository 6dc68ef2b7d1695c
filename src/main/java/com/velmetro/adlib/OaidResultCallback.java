/*
 * Bridges a DeviceIdCallback answer to an AidCallback, and persists only ids that are not empty.
 */
package com.velmetro.adlib;

import android.text.TextUtils;

/**
 * Takes the device's answer to an id request: a new id is kept in AidProvider's cache and stored
 * encrypted under "o_aid_encrypt"; the caller gets the id, or "" when there is none.
 */
public class OaidResultCallback implements DeviceIdCallback {
    private final AidCallback callback;

    public OaidResultCallback(AidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDeviceId(String id) {
        if (!TextUtils.isEmpty(id)) {
            AidProvider.cachedAid = id;
            try {
                // A failure to encrypt or store is only logged; the id stays cached in memory and
                // still reaches the caller.
                PrefsProvider.getPreferences().edit().putString("o_aid_encrypt", AidCipher.encrypt(id)).apply();
            } catch (Exception e) {
                IdLogger.logException("save aid", e);
            }
        } else {
            IdLogger.logError("no device id");
        }
        if (callback != null) {
            // A null id becomes "", so the caller never receives null.
            callback.onAid(id == null ? "" : id);
        }
    }
}
