// Stand-in for the outside ad SDK's compliance facts of a download ad's app (com.mcto.sspsdk).
package com.mcto.sspsdk;

public class IQyAppComplianceInfo {
    private final String appName, appVersion, developerName, privacyPolicyUrl, permissionsUrl;

    public IQyAppComplianceInfo(String appName, String appVersion, String developerName, String privacyPolicyUrl,
                                String permissionsUrl) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.developerName = developerName;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.permissionsUrl = permissionsUrl;
    }

    public String getAppName() { return appName; }

    public String getAppVersion() { return appVersion; }

    public String getDeveloperName() { return developerName; }

    public String getPrivacyPolicyUrl() { return privacyPolicyUrl; }

    public String getPermissionsUrl() { return permissionsUrl; }
}
