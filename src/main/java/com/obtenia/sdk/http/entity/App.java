/*
 * Immutable id, name, package and version with no getters; any field may be null as passed in.
 */
package com.obtenia.sdk.http.entity;

/**
 * 应用信息：请求中的媒体应用，以及用户已安装的应用。
 */
@SuppressWarnings("unused")
public class App {
    private final String appId;
    private final String name;
    private final String bundle;
    private final String version;

    public App(String appId, String name, String bundle, String version) {
        this.appId = appId;
        this.name = name;
        this.bundle = bundle;
        this.version = version;
    }
}
