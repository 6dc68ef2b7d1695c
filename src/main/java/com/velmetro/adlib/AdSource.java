/*
 * Contract for one ad network: a name plus an asynchronous slot request.
 */
package com.velmetro.adlib;

/** 广告源: answers one slot request through the callback; returns whether the request was sent. */
public interface AdSource {
    String getName();

    boolean request(AdSlot slot, AdCallback<AdRequestInfo> callback);
}
