package com.velmetro.adlib;

import android.content.Context;

/** The ad server as an {@link AdSource}: each request asks it for the slot through AdRequester. */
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
    public boolean request(AdSlot slot, AdCallback<AdRequestInfo> callback) {
        AdRequester.requestAd(context, slot, callback);
        return true;
    }
}
