/*
 * Receives every ad object's load result, together with the SdkSupplier that produced it so
 * callers can tell sources apart, plus exposure, click and close.
 */
package com.torrotra.sdk.ling.rma.manager.center;

import com.torrotra.sdk.ling.rma.manager.model.AdError;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;

/**
 * 各广告对象共有的回调：加载结果（带广告源）与展示事件
 */
public interface AdBaseListener {
    void onAdSucceed(SdkSupplier supplier);

    void onAdFailed(AdError error, SdkSupplier supplier);

    void onAdExposure();

    void onAdClicked();

    void onAdClose();
}
