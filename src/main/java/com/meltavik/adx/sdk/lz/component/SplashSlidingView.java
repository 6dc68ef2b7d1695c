/*
 * Reuses the image splash unchanged; the subclass exists only to name this style.
 */
package com.meltavik.adx.sdk.lz.component;

import android.content.Context;

/** 滑动样式开屏, shown plainly as its picture. */
public class SplashSlidingView extends SplashImageView {

    public SplashSlidingView(Context context) {
        super(context);
    }
}
