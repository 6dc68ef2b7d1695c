/*
 * Process-wide mutable settings that other classes read directly, such as AdRequestBuilder for the
 * identifier switches. Every collection switch starts off until server config replaces it.
 */
package com.obtenia.sdk.http.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程配置开关，默认值在服务端配置下发前使用（FetchAdHelper.applyConfig）。
 */
public final class AdConstants {
    // 查询应用列表间隔（天）
    public static int INTERVAL_DAY_APPS = 1;
    // 拉取配置间隔（天）
    public static Double INTERVAL_DAY_CONFIG = 1.0;
    public static boolean QUERY_APPS_CONFIG = false;
    public static boolean QUERY_WIFI_CONFIG = false;
    public static boolean QUERY_IMEI_CONFIG = false;
    public static boolean QUERY_ANDROID_ID_CONFIG = false;
    // 需要查询是否安装的应用包名
    public static final List<String> PKG_NAMES_CONFIG = new ArrayList<>();

    private AdConstants() {
    }
}
