/*
 * Native format 4. renderAd builds an AdWebView through post and hands it to the listener at the
 * stored size, and the host places the view itself. The size is full width by content height until
 * setWidthAndHeight replaces it. The latest rendered view is kept for getNativeView.
 */
package com.obtenia.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obtenia.sdk.base.AdWebView;
import com.obtenia.sdk.base.BaseAd;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.tools.ObjectUtils;

/**
 * 原生广告：renderAd 渲染出广告视图，由应用放入自己的布局
 */
public class NativeAd extends BaseAd<NativeAdListener> {
    /**
     * 广告样式：原生
     */
    public static final int AD_FORMAT = 4;

    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    private View mNativeView;

    public NativeAd(Context context, String placementId) {
        super(context, placementId, AD_FORMAT);
    }

    @Override
    public void setWidthAndHeight(int width, int height) {
        super.setWidthAndHeight(width, height);
        // Also kept here because the rendered view's layout params are built from these fields.
        mWidth = width;
        mHeight = height;
    }

    /**
     * 渲染广告视图，结果在主线程回调 onAdRendered 或 onAdRenderError；页面关闭广告时视图移出父布局
     */
    public void renderAd() {
        post(() -> {
            NativeAdListener listener = getAdListener();
            AdError error = AdWebView.checkShow(this);
            if (error != null) {
                if (ObjectUtils.isNotNull(listener)) {
                    listener.onAdRenderError(error);
                }
                return;
            }
            // The one-element array lets the close lambda reach the view it is given to while that
            // view is still being constructed.
            View[] adView = new View[1];
            // Null when the ad was created with a non-Activity context.
            Activity activity = getContext() instanceof Activity ? (Activity) getContext() : null;
            adView[0] = new AdWebView(getContext(), this, activity, () -> {
                if (adView[0].getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView[0].getParent()).removeView(adView[0]);
                }
            });
            adView[0].setLayoutParams(new ViewGroup.LayoutParams(mWidth, mHeight));
            // Replaced on each successful render; a failed check leaves the previous view in
            // place.
            mNativeView = adView[0];
            if (ObjectUtils.isNotNull(listener)) {
                listener.onAdRendered(mNativeView, mWidth, mHeight);
            }
        });
    }

    public View getNativeView() {
        return mNativeView;
    }
}
