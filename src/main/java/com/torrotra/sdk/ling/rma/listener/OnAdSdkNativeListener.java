/*
 * Callbacks for a template feed ad; besides load, exposure, click and close, rendering into a
 * container reports its own success or failure apart from the load.
 */
package com.torrotra.sdk.ling.rma.listener;

import com.torrotra.sdk.ling.rma.manager.center.nati.AdNativeExpress;
import com.torrotra.sdk.ling.rma.manager.model.AdError;

import java.util.List;

/**
 * 模板信息流广告回调：onAdSucceed 交出竞胜的广告对象
 */
public interface OnAdSdkNativeListener {
    void onAdSucceed(List<AdNativeExpress> ads);

    void onAdFailed(AdError error);

    void onAdExposure();

    void onAdClicked();

    void onAdClose();

    void onAdRenderSuccess();

    void onAdRenderFailed();
}
