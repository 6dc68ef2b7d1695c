/*
 * Extends AdBaseListener with two argument-free render callbacks, one for success and one for
 * failure.
 */
package com.torrotra.sdk.ling.rma.manager.center.nati;

import com.torrotra.sdk.ling.rma.manager.center.AdBaseListener;

/**
 * 模板信息流广告对象回调
 */
public interface NativeExpressListener extends AdBaseListener {
    void onAdRenderSuccess();

    void onAdRenderFailed();
}
