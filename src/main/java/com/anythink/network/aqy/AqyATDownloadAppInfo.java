/*
 * Forwards each ATAdAppInfo getter to the wrapped IQyAppComplianceInfo on every call, reporting
 * the developer name as the publisher; nothing is cached.
 */
package com.anythink.network.aqy;

import com.anythink.nativead.api.ATAdAppInfo;
import com.mcto.sspsdk.IQyAppComplianceInfo;

/**
 * The compliance facts of a download ad's app, as the host reads them.
 */
public class AqyATDownloadAppInfo extends ATAdAppInfo {
    private final IQyAppComplianceInfo complianceInfo;

    /**
     * complianceInfo must not be null, since every getter dereferences it.
     */
    public AqyATDownloadAppInfo(IQyAppComplianceInfo complianceInfo) {
        this.complianceInfo = complianceInfo;
    }

    @Override
    public String getAppName() {
        return complianceInfo.getAppName();
    }

    @Override
    public String getAppVersion() {
        return complianceInfo.getAppVersion();
    }

    @Override
    public String getPublisher() {
        return complianceInfo.getDeveloperName();
    }

    @Override
    public String getAppPrivacyUrl() {
        return complianceInfo.getPrivacyPolicyUrl();
    }

    @Override
    public String getAppPermissionUrl() {
        return complianceInfo.getPermissionsUrl();
    }
}
