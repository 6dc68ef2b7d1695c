/*
 * Click behaviours with fixed codes starting at 1; use getValue rather than ordinal(), which
 * starts at 0.
 */
package com.obtenia.sdk.http.common;

/**
 * 广告点击行为
 */
public enum ClickActionEnum {
    DEEPLINK(1),
    DOWNLOAD(2),
    APPSTORE(3),
    WECHAT_MINI_PROGRAM(4);

    private final int value;

    ClickActionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
