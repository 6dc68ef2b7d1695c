/*
 * Registers, through setCallback, the listener that a load's outcome is reported to.
 */
package com.velmetro.adlib;

public interface AdLoadResultCallback {
    void setCallback(AdLoadResultListener listener);

    /**
     * Receives either a loaded ad with its token or an error string.
     */
    public interface AdLoadResultListener {
        void onAdLoaded(LoadedAd ad, String token);

        void onError(String error);
    }
}
