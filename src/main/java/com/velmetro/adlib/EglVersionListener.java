/*
 * Captures the EGL version string when a TextureView's surface becomes available. The string is
 * written into slot 0 of the array passed to the constructor, so the caller reads the result from
 * that shared array after the callback has run.
 */
package com.velmetro.adlib;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public final class EglVersionListener implements TextureView.SurfaceTextureListener {
  public final String[] versionStrings;

  public EglVersionListener(String[] versionStrings) {
    this.versionStrings = versionStrings;
  }

  @Override
  public final void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
    EGL10 egl = (EGL10) EGLContext.getEGL();
    EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
    // Initializes the default display, queries EGL_VERSION, then terminates the display, so no EGL
    // display stays initialized after the read.
    egl.eglInitialize(display, null);
    versionStrings[0] = egl.eglQueryString(display, EGL10.EGL_VERSION);
    egl.eglTerminate(display);
  }

  @Override
  public final void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {}

  @Override
  public final boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
    // Returning true tells TextureView that the SurfaceTexture may be released once this returns.
    return true;
  }

  @Override
  public final void onSurfaceTextureUpdated(SurfaceTexture texture) {}
}
