/*
 * Lets the host app decide which device capabilities and identifiers the SDK may use, and
 * AdRequestBuilder reads these while filling device info. Every permission defaults to allowed and
 * every identifier to empty, so a subclass overrides only what it restricts or supplies.
 */
package com.obtenia.sdk.config;

/**
 * 媒体控制 SDK 可使用的设备能力与标识；未覆盖的方法允许使用，标识返回空。
 */
public abstract class ObteniaCustomController {

    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isDownloadConfirmation() {
        return true;
    }

    public boolean isPersonalizedAd() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean isCanUseAndroidId() {
        return true;
    }

    public boolean allowQueryAppList() {
        return true;
    }

    public String getImei() {
        return "";
    }

    public String getAndroidId() {
        return "";
    }

    public String getMacAddress() {
        return "";
    }

    public String getOaid() {
        return "";
    }
}
