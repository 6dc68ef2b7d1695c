/*
 * Holds the SDK storage path in a public mutable static field, which is null until assigned.
 */
package com.obtenia.sdk.tools;

/**
 * SDK 存储目录，ObteniaAdSdk.init 设为应用内部存储下的 obtenia 目录。
 */
public final class StorageUtils {
    public static String APP_INTERNAL_STORAGE_DIR;

    private StorageUtils() {
    }
}
