/*
 * Receives the result of ObteniaAdSdk.init: success, or an error message.
 */
package com.obtenia.sdk;

/**
 * SDK 初始化回调
 */
public interface InitialListener {
    void onSucceed();

    void onError(String msg);
}
