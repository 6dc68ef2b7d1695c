// Stand-in for the com.velrilio.sdk host's WMCustomInterstitialAdapter base.
package com.velrilio.sdk.custom;

public abstract class WMCustomInterstitialAdapter extends WMCustomVideoAdapter {
    public void callVideoAdClickDownload() {
        call("videoAdClickDownload");
    }
}
