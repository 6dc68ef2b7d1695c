// Stand-in for the com.velrilio.sdk host's WMCustomAdapterProxy: the network-level adapter the host inits first.
package com.velrilio.sdk.custom;

import android.content.Context;

import java.util.Map;

public abstract class WMCustomAdapterProxy extends WMCustomAdapter {
    public abstract int baseOnToBidCustomAdapterVersion();

    public abstract String getNetworkSdkVersion();

    public abstract int getAdapterSdkVersion();

    public abstract void initializeADN(Context context, Map<String, Object> serverParams);

    public abstract void notifyPrivacyStatusChange();

    public void callInitSuccess() {
        call("initSuccess");
    }

    public void callInitFail(int code, String msg) {
        call("initFail", code, msg);
    }
}
