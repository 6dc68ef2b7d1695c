/*
 * Vertical is the only value, code 1, which is the same value AdRequestBuilder sends for
 * non-landscape screens.
 */
package com.obtenia.sdk.http.common;

/**
 * 广告展示方向
 */
public enum OrientationEnum {
    VERTICAL(1);

    private final int value;

    OrientationEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
