/*
 * Callback for when an ad closes, with optional no-op reward and ad-info hooks.
 */
package com.obtenia.sdk.base;

import com.obtenia.sdk.http.entity.Ad;

public interface AdCallback {
    void onAdClosed();

    default void onAdRewarded() {
    }

    default void onAdInfo(Ad ad) {
    }
}
