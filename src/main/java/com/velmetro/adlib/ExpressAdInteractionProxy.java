/*
 * Sits between ExpressAdController and a caller's InteractionListener. Each click, show and render
 * outcome is first recorded on the tracker of the loader that produced the ad, then forwarded to
 * the listener if one is set. The tracker is reached through the wrapper, its AdLoadRunnable, the
 * AdLoadCallback and the loader.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.view.View;

class ExpressAdInteractionProxy implements ExpressAd.InteractionListener {
    private final Context context;
    private final String slotId;
    private final AdData adData;
    private final AdItem ad;
    private final AdSlot slot;
    private final ExpressAd.InteractionListener listener;
    private final ExpressAdWrapper wrapper;

    ExpressAdInteractionProxy(ExpressAdWrapper wrapper, Context context, String slotId, AdData adData, AdItem ad, AdSlot slot,
                              ExpressAd.InteractionListener listener) {
        this.context = context;
        this.slotId = slotId;
        this.adData = adData;
        this.ad = ad;
        this.slot = slot;
        this.listener = listener;
        this.wrapper = wrapper;
    }

    @Override
    public void onAdClicked(View view) {
        wrapper.runnable.callback.loader.tracker.trackAdClickWithSlot(context, slotId, adData, ad, slot);

        // Tracking above runs even when there is no listener, so events are recorded whether or
        // not the caller listens.
        if(listener != null)
        {
            listener.onAdClicked(view);
        }
    }

    @Override
    public void onAdShow(View view) {
        wrapper.runnable.callback.loader.tracker.trackAdShowWithAd(context, slotId, adData, slot, view);
        if(listener != null)
        {
            listener.onAdShow(view);
        }
    }

    @Override
    public void onRenderFail(View view, String message, int code) {
        // The tracker takes the code before the message, the reverse of the listener's argument
        // order.
        wrapper.runnable.callback.loader.tracker.trackAdRenderFailed(context, slotId, adData, code, message);

        if(listener != null)
        {
            listener.onRenderFail(view,message,code);
        }
    }

    @Override
    public void onRenderSuccess(View view) {
        wrapper.runnable.callback.loader.tracker.trackAdRenderSuccessWithSlot(context, slotId, adData, view, slot);
        if(listener != null)
        {
            listener.onRenderSuccess(view);
        }
    }
}
