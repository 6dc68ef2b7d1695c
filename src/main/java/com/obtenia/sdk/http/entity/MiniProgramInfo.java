/*
 * Read-only target of a WeChat mini program click; fields remain null unless written directly.
 */
package com.obtenia.sdk.http.entity;

/**
 * 微信小程序信息
 */
public class MiniProgramInfo {
    private String appId;
    private String userName;
    private String path;

    public String getAppId() {
        return appId;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }
}
