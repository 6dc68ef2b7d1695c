// Stand-in for the com.tapsdk.tapad ad SDK's ComplianceInfo: the advertised app's disclosed details.
package com.tapsdk.tapad;

public class ComplianceInfo {
    private final String appName;

    public ComplianceInfo(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
