/*
 * Reuses the image splash unchanged, with no behaviour of its own.
 */
package com.meltavik.adx.sdk.lz.component;

import android.content.Context;

/** 上滑样式开屏, shown plainly as its picture. */
public class SplashSwipeView extends SplashImageView {

    public SplashSwipeView(Context context) {
        super(context);
    }
}
