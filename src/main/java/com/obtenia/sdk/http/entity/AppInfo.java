/*
 * Holds metadata for an app tied to an ad: bundle id, developer, name, version strings, size, and
 * URLs for its icon and its function, permission, privacy-policy and user-agreement pages. Each
 * value is returned unchanged through a getter.
 */
package com.obtenia.sdk.http.entity;

public class AppInfo {
    private String bundleId;
    private String developer;
    private String functionDescUrl;
    private String iconUrl;
    private String name;
    private String permissionDescUrl;
    private String privacyPolicyUrl;
    private Long size;
    private String userAgreementUrl;
    private String versionCode;
    private String versionName;

    public String getBundleId() {
        return bundleId;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getFunctionDescUrl() {
        return functionDescUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getPermissionDescUrl() {
        return permissionDescUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    /**
     * Boxed Long; null when no size was provided.
     */
    public Long getSize() {
        return size;
    }

    public String getVersionName() {
        return versionName;
    }
}
