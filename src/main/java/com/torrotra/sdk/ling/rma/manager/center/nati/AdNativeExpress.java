/*
 * Template feed ad object: callers set a container and optionally a size, then show renders into
 * that container and reports the render result to the NativeExpressListener.
 */
package com.torrotra.sdk.ling.rma.manager.center.nati;

import android.app.Activity;
import android.view.ViewGroup;

import com.example.adnetwork.StandInAdNetwork;
import com.torrotra.sdk.ling.rma.manager.center.AdBaseAdspot;

/**
 * 模板信息流广告对象：show 时按设定宽高渲染到容器，没有容器则渲染失败
 */
public class AdNativeExpress extends AdBaseAdspot {
    private ViewGroup adContainer;
    private int width;
    private int height;

    public AdNativeExpress(Activity activity, NativeExpressListener listener) {
        super(activity, listener);
    }

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }

    /**
     * Values of 0 or below leave show on default sizing.
     */
    public void setViewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void show() {
        // With no unshown ad, show returns without any callback at all.
        if (!isAdReady()) {
            return;
        }
        if (adContainer == null) {
            ((NativeExpressListener) listener).onAdRenderFailed();
            return;
        }
        // Unset sizes fall back: setViewSize(300, 0) renders 300 wide with WRAP_CONTENT height;
        // render success is reported as soon as the show call returns.
        StandInAdNetwork.show(ad, adContainer, width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        ((NativeExpressListener) listener).onAdRenderSuccess();
    }
}
