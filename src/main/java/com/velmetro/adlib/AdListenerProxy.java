/*
 * Wraps an ExpressAd.InteractionListener and passes each express ad event to it, dropping every
 * event when that listener is null.
 */
package com.velmetro.adlib;

import android.view.View;

/**
 * Passes an express ad's events on: show and render success once per ad, dismiss only to a
 * listener that takes it.
 */
public class AdListenerProxy implements ExpressAd.AdInteractionListener {
    private final AdData adData;
    private final ExpressAd.InteractionListener listener;
    /**
     * Each flag is per proxy and never reset, so a repeated onAdShow or onRenderSuccess on the
     * same proxy is dropped; with a null listener the flags stay false.
     */
    private boolean shown;
    private boolean rendered;

    public AdListenerProxy(AdData adData, ExpressAd.InteractionListener listener) {
        this.adData = adData;
        this.listener = listener;
    }

    @Override
    public void onAdClicked(View view) {
        if (listener != null) {
            listener.onAdClicked(view);
        }
    }

    @Override
    public void onAdShow(View view) {
        if (listener != null && !shown) {
            shown = true;
            listener.onAdShow(view);
        }
    }

    /**
     * Render failures are not deduplicated; every one is passed on, as every click is.
     */
    @Override
    public void onRenderFail(View view, String message, int code) {
        if (listener != null) {
            listener.onRenderFail(view, message, code);
        }
    }

    @Override
    public void onRenderSuccess(View view) {
        if (listener != null && !rendered) {
            rendered = true;
            listener.onRenderSuccess(view);
        }
    }

    @Override
    public void onAdDismiss() {
        // Forwarded only when the wrapped listener also implements
        // ExpressAd.AdInteractionListener; otherwise the dismiss is dropped.
        if (listener instanceof ExpressAd.AdInteractionListener) {
            ((ExpressAd.AdInteractionListener) listener).onAdDismiss();
        }
    }
}
