/*
 * Splash format 1, built from an Activity and shown as a full-size AdWebView on a container, which
 * by default is the activity's content view.
 */
package com.obtenia.sdk.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.obtenia.sdk.base.AdWebView;
import com.obtenia.sdk.base.BaseAd;

/**
 * 开屏广告
 */
public class SplashAd extends BaseAd<SplashAdListener> {
    /**
     * 广告样式：开屏
     */
    public static final int AD_FORMAT = 1;

    public SplashAd(Activity activity, String placementId) {
        // showAd(ViewGroup) later casts getContext() back to Activity, so the Activity type here
        // is required.
        super(activity, placementId, AD_FORMAT);
    }

    /**
     * 在 activity 的内容之上全屏展示
     */
    @Override
    public void showAd(Activity activity) {
        showAd((ViewGroup) activity.findViewById(android.R.id.content));
    }

    /**
     * 放入容器展示，页面关闭广告时移出容器
     */
    public void showAd(ViewGroup container) {
        if (!AdWebView.checkPlay(this)) {
            return;
        }
        AdWebView[] adView = new AdWebView[1];
        // The array lets the close callback remove its own view; the view takes the container's
        // context but the construction Activity.
        adView[0] = new AdWebView(container.getContext(), this, (Activity) getContext(), () -> container.removeView(adView[0]));
        // Added last, so it draws above the container's existing children.
        container.addView(adView[0], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
