/*
 * Holds a View through a weak reference, so the view can still be garbage collected.
 */
package com.velmetro.adlib;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * WeakViewRef - 弱引用视图包装器
 */
public class WeakViewRef extends WeakReference<View> {
    
    public WeakViewRef(View referent) {
        super(referent);
    }
}
