/*
 * Builds a new Surface that draws into the given SurfaceControl.
 */
package com.velmetro.adlib;

import android.view.Surface;
import android.view.SurfaceControl;

public final class SurfaceFactory {
    public static Surface createSurface(SurfaceControl surfaceControl) {
        return new Surface(surfaceControl);
    }
}
