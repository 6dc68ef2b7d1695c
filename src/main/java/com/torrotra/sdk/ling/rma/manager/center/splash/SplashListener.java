package com.torrotra.sdk.ling.rma.manager.center.splash;

import com.torrotra.sdk.ling.rma.manager.center.AdBaseListener;

/**
 * 开屏广告对象回调
 */
public interface SplashListener extends AdBaseListener {
}
