/*
 * Passes each slot request to AdRequester.requestAd with this source's context and checks the
 * answer before the caller's callback sees it.
 */
package com.velmetro.adlib;

import android.content.Context;

/**
 * The ad server as an {@link AdSource}: each request asks it for the slot through AdRequester. An
 * answer without ads reaches the callback as the no-ad error.
 */
public class ServerAdSource implements AdSource {
    private final Context context;

    public ServerAdSource(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return "server";
    }

    @Override
    public boolean request(AdSlot slot, final AdCallback<AdRequestInfo> callback) {
        AdRequester.requestAd(context, slot, new AdCallback<AdRequestInfo>() {
            @Override
            public void onSuccess(AdRequestInfo result) {
                // Because of this check, callback.onSuccess only ever receives a non-empty ad
                // list. getAds must not return null here.
                if (result.getAds().isEmpty()) {
                    callback.onError(SdkError.defaultError());
                } else {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(AdError error) {
                callback.onError(error);
            }
        });
        // Always returns true because the request has started; the outcome arrives only through
        // the callback.
        return true;
    }
}
