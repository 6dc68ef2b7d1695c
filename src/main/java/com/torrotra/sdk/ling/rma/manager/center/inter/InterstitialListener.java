package com.torrotra.sdk.ling.rma.manager.center.inter;

import com.torrotra.sdk.ling.rma.manager.center.AdBaseListener;

/**
 * 插屏广告对象回调
 */
public interface InterstitialListener extends AdBaseListener {
}
