/*
 * Namespace for Config, which holds no settings of its own.
 */
package com.velmetro.adlib;

/** 广告设置 */
public final class AdSettings {
    private AdSettings() {
    }

    /** Per-request ad config handed to AdRequestBuilder. */
    public static class Config {
    }
}
