package com.torrotra.sdk.ling.rma.manager.center.banner;

import com.torrotra.sdk.ling.rma.manager.center.AdBaseListener;

/**
 * 横幅广告对象回调
 */
public interface BannerListener extends AdBaseListener {
}
