/*
 * Does for ExpressAd.AdInteractionListener what the interaction proxy does for the express
 * listener. Click, show and render events are recorded on the originating loader's tracker, then
 * forwarded to the caller's listener when present. The context, slot, response and item captured
 * at construction feed every tracking call.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.view.View;

class ExpressAdListenerProxy implements ExpressAd.AdInteractionListener {
    private final Context context;
    private final String slotId;
    private final AdData adData;
    private final AdItem ad;
    private final AdSlot slot;
    private final ExpressAd.AdInteractionListener listener;
    private final ExpressAdWrapper wrapper;

    ExpressAdListenerProxy(ExpressAdWrapper wrapper, ExpressAd.AdInteractionListener listener, Context context, String slotId, AdData adData, AdItem ad, AdSlot slot ) {
        this.listener = listener;
        this.context = context;
        this.slotId = slotId;
        this.adData = adData;
        this.ad = ad;
        this.slot = slot;

        this.wrapper = wrapper;
    }

    @Override
    public void onAdClicked(View view) {
        // Tracking comes first, so the event is recorded even when the listener is null.
        wrapper.runnable.callback.loader.tracker.trackAdClickWithSlot(context, slotId, adData, ad, slot);
        if(listener != null)
        {
            listener.onAdClicked(view);
        }
    }

    @Override
    public void onAdDismiss() {
        // Dismissal is only forwarded, and nothing is tracked for it.
        if(listener != null)
        {
            listener.onAdDismiss();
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
        // The tracker's parameter order is code then message, the reverse of this method's own.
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
