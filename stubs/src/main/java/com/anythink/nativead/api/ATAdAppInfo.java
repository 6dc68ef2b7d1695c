// Stand-in for the com.anythink host SDK's app info of a download ad (the compliance facts the host shows).
package com.anythink.nativead.api;

public abstract class ATAdAppInfo {
    public abstract String getAppName();

    public abstract String getAppVersion();

    public abstract String getPublisher();

    public abstract String getAppPrivacyUrl();

    public abstract String getAppPermissionUrl();
}
