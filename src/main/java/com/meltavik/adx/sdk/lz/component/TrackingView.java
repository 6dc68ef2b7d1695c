/*
 * Fires a one-shot readiness callback one second after the view is attached to a window, but only
 * if it is still attached when the delay ends.
 */
package com.meltavik.adx.sdk.lz.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TrackingView extends View {
    public boolean attached = false;
    public ShowCallback callback;

    public TrackingView(Context context) {
        super(context);
    }

    public TrackingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;

        // A callback set after attachment waits for the next attach; a detach during the delay
        // drops the call.
        if (callback != null) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && attached) {
                        callback.onReady();
                        // Cleared after firing so a later re-attach never calls it again.
                        callback = null;
                    }
                }
            }, 1000);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void setShowCallback(ShowCallback callback) {
        this.callback = callback;
    }

    public interface ShowCallback {
        void onReady();
    }

}
