/*
 * Adds an optional fixed, centered size for the inherited picture view on top of the plain image
 * splash.
 */
package com.meltavik.adx.sdk.lz.component;

import android.content.Context;

/** 立方体样式开屏, shown plainly as its picture, at the cube size when both sides are positive. */
public class SplashCubeView extends SplashImageView {

    public SplashCubeView(Context context) {
        super(context);
    }

    public void setCubeSize(int width, int height) {
        // A zero or negative side leaves the picture at full size; for example, 0 by 300 changes
        // nothing.
        if (width > 0 && height > 0) {
            imageView.setLayoutParams(new LayoutParams(width, height, android.view.Gravity.CENTER));
        }
    }
}
