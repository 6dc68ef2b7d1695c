package com.velmetro.adlib;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo {
    public String appVersion;
    public String appName;
    public String pkgName;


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


    /**
     * org.json drops a key whose value is null, so unset fields are absent from the output, not
     * written as null.
     */
    public JSONObject toJson() {
        JSONObject handJson = new JSONObject();
        try {
            handJson.put("app_version", appVersion);
            handJson.put("app_name", appName);
            handJson.put("pkg_name", pkgName);
        } catch (JSONException e) {
        }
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
        // Builds a fresh JSON object on each call.
        return toJson().toString();
    }
}
