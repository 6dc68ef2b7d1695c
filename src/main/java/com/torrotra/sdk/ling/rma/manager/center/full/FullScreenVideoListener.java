/*
 * Full-screen video callbacks, adding completion, caching and skipping to the base events.
 */
package com.torrotra.sdk.ling.rma.manager.center.full;

import com.torrotra.sdk.ling.rma.manager.center.AdBaseListener;

/**
 * 全屏视频广告对象回调
 */
public interface FullScreenVideoListener extends AdBaseListener {
    void onVideoComplete();

    void onVideoCached();

    void onVideoSkipped();
}
