// Stand-in for the com.velrilio.sdk host: what its custom interstitial and reward adapter bases share.
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Context;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.HashMap;
import java.util.Map;

public abstract class WMCustomVideoAdapter extends WMCustomAdAdapter {
    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverParams);

    public abstract void showAd(Activity activity, HashMap<String, String> localExtra, Map<String, Object> serverParams);

    public void callLoadSuccess() {
        call("loadSuccess");
    }

    public void callVideoAdShow() {
        call("videoAdShow");
    }

    public void callVideoAdClick() {
        call("videoAdClick");
    }

    public void callVideoAdClosed() {
        call("videoAdClosed");
    }

    public void callVideoAdPlayComplete() {
        call("videoAdPlayComplete");
    }

    public void callVideoAdPlayError(WMAdapterError error) {
        call("videoAdPlayError", error);
    }
}
