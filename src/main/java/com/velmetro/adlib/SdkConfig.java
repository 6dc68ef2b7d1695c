/*
 * Keeps SDK-wide settings in one static instance and reads them through static accessors. Until
 * instance is assigned, getInstance, getContext and getLogoUrl all return null. The setters return
 * this so calls can be chained.
 */
package com.velmetro.adlib;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 配置, set once by MeltavikSDK.init: the application context, the ad server URL, the logo
 * shown on ads and the per-slot material config.
 */
public class SdkConfig {
    /**
     * Public and mutable; nothing in this class assigns it, so outside code must set it before any
     * accessor returns a value.
     */
    public static SdkConfig instance;

    public Context context;
    private String serverUrl;
    private String logoUrl;
    private MaterialConfig materialConfig;

    public static SdkConfig getInstance() {
        return instance;
    }

    /**
     * Null-safe: it returns null instead of throwing when no instance is set, and SdkBootstrap
     * checks for that null.
     */
    public static Context getContext() {
        return instance == null ? null : instance.context;
    }

    public static String getLogoUrl() {
        return instance == null ? null : instance.logoUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public SdkConfig setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public SdkConfig setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
        return this;
    }

    public MaterialConfig getMaterialConfig() {
        return materialConfig;
    }

    public SdkConfig setMaterialConfig(MaterialConfig materialConfig) {
        this.materialConfig = materialConfig;
        return this;
    }

    /** 每个广告位的素材配置 */
    public static class MaterialConfig {
        private final Map<String, List<AdMaterial>> materials = new HashMap<>();

        /**
         * put replaces any list already stored for the slot; a null list is stored and later read
         * back as an empty list.
         */
        public MaterialConfig put(String slotId, List<AdMaterial> list) {
            materials.put(slotId, list);
            return this;
        }

        /**
         * Never returns null. An unknown slot gives an immutable empty list, while a known slot
         * gives the stored list itself, so changing it changes the config.
         */
        public List<AdMaterial> getMaterials(String slotId) {
            List<AdMaterial> list = materials.get(slotId);
            return list == null ? Collections.<AdMaterial>emptyList() : list;
        }
    }
}
