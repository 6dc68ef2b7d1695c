// Stand-in for the com.velrilio.sdk host's WMCustomNativeAdapter base; the host sets the native ad type it asks for.
package com.velrilio.sdk.custom;

import android.content.Context;

import com.velrilio.sdk.base.WMAdapterError;
import com.velrilio.sdk.models.AdInfo;
import com.velrilio.sdk.natives.WMNativeAdData;

import java.util.List;
import java.util.Map;

public abstract class WMCustomNativeAdapter extends WMCustomAdAdapter {
    private int nativeAdType;

    public abstract void loadAd(Context context, Map<String, Object> localExtra, Map<String, Object> serverParams);

    public abstract List<WMNativeAdData> getNativeAdDataList();

    /** The host's part: 0 asks for express (rendered) ads. */
    public void setNativeAdType(int nativeAdType) {
        this.nativeAdType = nativeAdType;
    }

    public int getNativeAdType() {
        return nativeAdType;
    }

    public AdInfo getAdInFo(WMNativeAdData adData) {
        return getAdInfo();
    }

    public void callLoadSuccess(List<WMNativeAdData> adDataList) {
        call("loadSuccess", adDataList);
    }

    public void callNativeAdClick(WMNativeAdData adData) {
        call("nativeAdClick", adData);
    }

    public void callNativeAdShow(WMNativeAdData adData) {
        call("nativeAdShow", adData);
    }

    public void callNativeAdShowError(WMNativeAdData adData, WMAdapterError error) {
        call("nativeAdShowError", adData, error);
    }
}
