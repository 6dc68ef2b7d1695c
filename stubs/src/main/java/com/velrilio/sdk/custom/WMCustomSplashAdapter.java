// Stand-in for the com.velrilio.sdk host's WMCustomSplashAdapter base.
package com.velrilio.sdk.custom;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.velrilio.sdk.base.WMAdapterError;

import java.util.Map;

public abstract class WMCustomSplashAdapter extends WMCustomAdAdapter {
    public abstract void loadAd(Context context, ViewGroup viewGroup, Map<String, Object> localExtra, Map<String, Object> serverParams);

    public abstract void showAd(Activity activity, ViewGroup viewGroup, Map<String, Object> serverParams);

    public void callLoadSuccess() {
        call("loadSuccess");
    }

    public void callSplashAdShow() {
        call("splashAdShow");
    }

    public void callSplashAdClick() {
        call("splashAdClick");
    }

    public void callSplashAdClosed() {
        call("splashAdClosed");
    }

    public void callSplashAdShowError(WMAdapterError error) {
        call("splashAdShowError", error);
    }
}
