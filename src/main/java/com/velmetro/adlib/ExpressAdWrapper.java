/*
 * Public face of one loaded express ad: it holds the chosen item, the full response and the slot,
 * and delegates display, listeners, video and dialog settings to an ExpressAdController. Render
 * start and destroy are also recorded on the producing loader's tracker, reached via
 * runnable.callback.loader. Listener setters wrap caller listeners in tracking proxies, and
 * preloading and release go through the shared PreloadManager instance.
 */
package com.velmetro.adlib;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;
import java.util.Map;

class ExpressAdWrapper implements ExpressAd {
    private final AdSlot slot;
    private final AdItem ad;
    private final ExpressAdController controller;
    private final AdData adData;
    private final Context context;
    protected final String slotId;
    public String adId;
    /**
     * Starts as a DefaultAdFilterAdapter over the slot and item. It is public and replaceable, and
     * getAdId reads its entity.
     */
    public AdFilterAdapter filterAdapter;
    final AdLoadRunnable runnable;
    public boolean initialized;

    ExpressAdWrapper(AdLoadRunnable runnable, AdSlot slot, AdItem ad, ExpressAdController controller, AdData adData, Context context, String slotId) {
        this.slot = slot;
        this.ad = ad;
        this.controller = controller;
        this.adData = adData;
        this. context = context;
        this.slotId = slotId;
        this.runnable = runnable;
        this.filterAdapter = new DefaultAdFilterAdapter(slot, ad);
        initialized = false;

    }

    @Override
    public void setDownloadManager(AdDownloadManager downloadManager) {
        controller.setDownloadManager(downloadManager);
    }

    @Override
    public void setDialogCallback(Activity activity, AdDialog.Callback callback) {
        controller.setDialogCallback(activity, callback);
    }

    @Override
    public void destroy() {
        // Tracks destruction first, then tears down the controller, then asks PreloadManager to
        // release what it holds for this response.
        runnable.callback.loader.tracker.trackAdDestroy(context, slotId, adData);
        controller.destroy();
        PreloadManager.getInstance(SdkConfig.getContext()).release(adData);
    }

    @Override
    public void preload(final AdPreloader.PreloadListener listener) {
        PreloadManager preloadWorker = PreloadManager.getInstance(SdkConfig.getContext());

        // PreloadCallback turns the manager's completion report into a success or failure call on
        // the caller's listener.
        PreloadManager.PreloadCallback callback = new PreloadCallback(this, listener);
        preloadWorker.preload(adData, callback);
    }

    @Override
    public void setExpressInteractionListener(ExpressAd.InteractionListener listener) {
        // The caller's listener is first wrapped in AdListenerProxy with the response, and that
        // wrapper sits inside the tracking proxy. So tracking runs before AdListenerProxy sees
        // each event.
        AdListenerProxy dedupListener = new AdListenerProxy(adData, listener);
        controller.setExpressInteractionListener(new ExpressAdInteractionProxy(this, context, slotId, adData, ad, slot, dedupListener));
    }

    @Override
    public AdFilterAdapter getAdFilterAdapter() {
        return filterAdapter;
    }

    @Override
    public String getAdId() {
        // The id is cached after the first non-empty read. If the adapter has no entity, the field
        // stays empty and the lookup repeats on the next call. Swapping filterAdapter later does
        // not change an id already cached.
        if (TextUtils.isEmpty(adId)) {
            AdItem adEntity = filterAdapter.getAdEntity();
            if (adEntity != null) {
                adId = adEntity.getAdId();
            }
        }
        return adId;
    }

    @Override
    public String getCreative_id() {
        return ad.getExtra();
    }

    @Override
    public View getExpressAdView() {
        return controller.getExpressAdView();
    }

    @Override
    public List<FilterWord> getFilterWords() {
        return controller.getFilterWords();
    }

    @Override
    public int getImageMode() {
        return ad != null ? ad.getImageMode() : -1;
    }

    @Override
    public int getInteractionType() {
        return ad != null ? ad.getInteractionType() : -1;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return controller.getMediaExtraInfo();
    }

    @Override
    public String getPrice() {
        return ad.getPrice();
    }

    @Override
    public void setVideoAdListener(ExpressAd.VideoAdListener listener) {
        controller.setVideoAdListener(listener);
    }

    @Override
    public void render() {
        // Render start is tracked first, and the item is given to the controller just before each
        // render call rather than at construction.
        runnable.callback.loader.tracker.trackAdRenderStart(context,slotId, adData, slot);

        controller.setAd(ad);
        controller.render();
    }

    @Override
    public void setCanInterruptVideoPlay(boolean canInterrupt) {
        controller.setCanInterruptVideoPlay(canInterrupt);
    }

    @Override
    public void showInteractionExpressAd(Activity activity) {
        controller.showInteractionExpressAd(activity);
    }

    @Override
    public void setInteractionListener(ExpressAd.AdInteractionListener listener) {
        // Unlike setExpressInteractionListener, this passes the caller's listener to the tracking
        // proxy with no AdListenerProxy in between.
        controller.setInteractionListener(new ExpressAdListenerProxy(this, listener, context, slotId, adData, ad, slot));
    }
}
