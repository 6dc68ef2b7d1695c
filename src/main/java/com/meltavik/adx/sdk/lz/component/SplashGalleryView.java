/*
 * Reuses the image splash unchanged; only the class sets this style apart.
 */
package com.meltavik.adx.sdk.lz.component;

import android.content.Context;

/** 画廊样式开屏, shown plainly as its picture. */
public class SplashGalleryView extends SplashImageView {

    public SplashGalleryView(Context context) {
        super(context);
    }
}
