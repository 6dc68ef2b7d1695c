/*
 * Holds an advertised app's descriptive strings and converts them to and from a flat JSON object
 * with snake_case keys. These strings are the name, version, package, icon, developer and policy
 * page addresses. toJson writes each field under a fixed key, fromJson reads the same keys back,
 * and toString prints the JSON text.
 */
package com.velmetro.adlib;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo extends NativeAppInfo {
    public String appVersion;
    public String appName;
    public String pkgName;
    public String iconUrl;
    public String developer;
    public String permissionUrl;
    public String privacyUrl;
    public String descriptionUrl;

    /**
     * Reads back the keys toJson writes; an absent key leaves the field null.
     */
    public static AppInfo fromJson(JSONObject json) {
        AppInfo info = new AppInfo();
        // optString coerces a non-string value to its string form, so a numeric 3 under a key is
        // read back as "3".
        info.appVersion = json.optString("app_version", null);
        info.appName = json.optString("app_name", null);
        info.pkgName = json.optString("pkg_name", null);
        info.iconUrl = json.optString("icon_url", null);
        info.developer = json.optString("developer", null);
        info.permissionUrl = json.optString("permission_url", null);
        info.privacyUrl = json.optString("privacy_url", null);
        info.descriptionUrl = json.optString("description_url", null);
        return info;
    }

    @Override
    public AppInfo toAppInfo() {
        // Returns this same instance, not a copy, so changes made through the result change this
        // object.
        return this;
    }

    public String getVersionName() {
        // Reads the same field as getAppVersion.
        return appVersion;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getDescriptionUrl() {
        return descriptionUrl;
    }


    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    public JSONObject toJson() {
        JSONObject handJson = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields are left out of the
            // output and come back as null through fromJson.
            handJson.put("app_version", appVersion);
            handJson.put("app_name", appName);
            handJson.put("pkg_name", pkgName);
            handJson.put("icon_url", iconUrl);
            handJson.put("developer", developer);
            handJson.put("permission_url", permissionUrl);
            handJson.put("privacy_url", privacyUrl);
            handJson.put("description_url", descriptionUrl);
        } catch (JSONException e) {
        }
        // A JSONException is swallowed, and the object is returned with whatever keys were put
        // before it.
        return handJson;
    }


    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String toString() {
        // Gives the compact JSON text from toJson, in which null fields do not appear.
        return toJson().toString();
    }
}
