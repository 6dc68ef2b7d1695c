/*
 * Loads one interstitial for a slot and wraps it for display. loadAd asks AdRequester for an
 * answer; on success it wraps the answer's first ad in an InterstitialAd and hands it to the
 * listener inside TaskRunner.post. Each wrapper builds its own ExpressAdController and registers
 * itself as that controller's interaction listener, so every click, show, render result and
 * dismiss passes through it. The shared tracker records each event first, and the event then goes
 * to whichever listener the caller set last. destroy stops the controller and releases the answer
 * from PreloadManager, so the wrapper should not be used afterwards.
 */
package com.velmetro.adlib;

import android.app.Activity;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * 插屏广告: loads one express ad for the slot and hands it over as an ExpressAd whose
 * showInteractionExpressAd shows it in a dialog over the activity. Each step is tracked through
 * InterstitialAdLifecycleTracker before the listener hears of it.
 */
public class InterstitialAdLoader {
    /**
     * One tracker serves the loader and every InterstitialAd it creates, because the inner class
     * reaches it through the enclosing instance.
     */
    public final InterstitialAdLifecycleTracker tracker = new InterstitialAdLifecycleTracker();

    public void loadAd(final Activity activity, final AdSlot slot, final AdNativeLoader.InteractionAdListener listener) {
        // A null slot is still passed to the requester; only the id used for tracking falls back
        // to the empty string.
        final String slotId = slot != null ? slot.getSlotId() : "";
        tracker.trackAdLoadStart(activity, slotId, null, slot);
        AdRequester.requestAd(activity, slot, new LoadCallback<AdData>() {
            @Override
            public void onSuccess(final AdData adData) {
                // Load success is tracked as soon as the answer arrives, even when it holds no
                // ads; that case is then also tracked as a failure with code 10000.
                tracker.trackAdLoadSuccess(activity, slotId, adData, slot);
                TaskRunner.post(() -> {
                    if (adData.getAds().isEmpty()) {
                        tracker.trackAdLoadFailed(activity, slotId, adData, 10000, "没有获取到广告");
                        listener.onError(10000, "没有获取到广告");
                        return;
                    }
                    // Only the first ad is wrapped; any others stay in adData, which still goes to
                    // tracking and preloading.
                    listener.onInteractionAdLoad(new InterstitialAd(activity, slotId, slot, adData, adData.getAds().get(0)));
                });
            }

            @Override
            public void onError(AdError error) {
                // Errors reach the listener on whatever thread the requester calls back on, with
                // no TaskRunner.post, unlike the success path.
                tracker.trackAdLoadFailedWithoutAd(activity, slotId, error.getCode(), error.getMessage());
                listener.onError(error.getCode(), error.getMessage());
            }
        });
    }

    private class InterstitialAd implements ExpressAd, ExpressAd.AdInteractionListener {
        private final Activity activity;
        private final String slotId;
        private final AdSlot slot;
        private final AdData adData;
        private final AdItem ad;
        private final ExpressAdController controller;
        /**
         * One field holds either listener type, so the last setter call wins; only an
         * AdInteractionListener also hears onAdDismiss.
         */
        private InteractionListener listener;

        InterstitialAd(Activity activity, String slotId, AdSlot slot, AdData adData, AdItem ad) {
            this.activity = activity;
            this.slotId = slotId;
            this.slot = slot;
            this.adData = adData;
            this.ad = ad;
            // The controller needs the answer, slot id, slot and ad before it renders or shows;
            // setting this wrapper as its listener is what routes its events through the tracker.
            controller = new ExpressAdController(activity);
            controller.adData = adData;
            controller.slotId = slotId;
            controller.setAdSlot(slot);
            controller.setAd(ad);
            controller.setInteractionListener(this);
        }

        @Override
        public void render() {
            tracker.trackAdRenderStart(activity, slotId, adData, slot);
            controller.render();
        }

        @Override
        public View getExpressAdView() {
            return controller.getExpressAdView();
        }

        @Override
        public void showInteractionExpressAd(Activity host) {
            // Showing without an earlier render starts one here, so render start is tracked either
            // way; a view that already exists is shown as it is.
            if (controller.getExpressAdView() == null) {
                render();
            }
            controller.showInteractionExpressAd(host);
        }

        @Override
        public void destroy() {
            tracker.trackAdDestroy(activity, slotId, adData);
            controller.destroy();
            // Removing the answer from PreloadManager's active set stops a running preload before
            // its next ad and keeps its completion from being reported.
            PreloadManager.getInstance(SdkConfig.getContext()).release(adData);
        }

        @Override
        public void preload(AdPreloader.PreloadListener preloadListener) {
            PreloadManager.getInstance(SdkConfig.getContext()).preload(adData, new PreloadCallback(null, preloadListener));
        }

        @Override
        public void setExpressInteractionListener(InteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public void setVideoAdListener(VideoAdListener videoAdListener) {
            controller.setVideoAdListener(videoAdListener);
        }

        @Override
        public void setDownloadManager(AdDownloadManager downloadManager) {
            controller.setDownloadManager(downloadManager);
        }

        @Override
        public void setDialogCallback(Activity host, AdDialog.Callback callback) {
            controller.setDialogCallback(host, callback);
        }

        @Override
        public void setCanInterruptVideoPlay(boolean canInterrupt) {
            controller.setCanInterruptVideoPlay(canInterrupt);
        }

        @Override
        public AdFilterAdapter getAdFilterAdapter() {
            // A new adapter is built on each call, from the slot and this single ad.
            return new DefaultAdFilterAdapter(slot, ad);
        }

        @Override
        public List<FilterWord> getFilterWords() {
            return controller.getFilterWords();
        }

        @Override
        public Map<String, Object> getMediaExtraInfo() {
            return controller.getMediaExtraInfo();
        }

        @Override
        public String getAdId() {
            return ad.getAdId();
        }

        @Override
        public String getCreative_id() {
            // The creative id is read from the ad's extra field.
            return ad.getExtra();
        }

        @Override
        public String getPrice() {
            return ad.getPrice();
        }

        @Override
        public int getImageMode() {
            return ad.getImageMode();
        }

        @Override
        public int getInteractionType() {
            return ad.getInteractionType();
        }

        @Override
        public void onAdClicked(View view) {
            // The tracker runs before the listener null check, so events are recorded even when no
            // listener is set.
            tracker.trackAdClickWithSlot(activity, slotId, adData, ad, slot);
            if (listener != null) listener.onAdClicked(view);
        }

        @Override
        public void onAdShow(View view) {
            tracker.trackAdShowWithView(activity, slotId, adData, slot, view);
            if (listener != null) listener.onAdShow(view);
        }

        @Override
        public void onRenderFail(View view, String message, int code) {
            tracker.trackAdRenderFailed(activity, slotId, adData, code, message);
            if (listener != null) listener.onRenderFail(view, message, code);
        }

        @Override
        public void onRenderSuccess(View view) {
            tracker.trackAdRenderSuccess(activity, slotId, adData, view, slot);
            if (listener != null) listener.onRenderSuccess(view);
        }

        @Override
        public void onAdDismiss() {
            tracker.trackCloseButtonClick(activity, slotId, adData, ad, slot);
            // A plain InteractionListener never hears the dismiss; only the tracker records it, as
            // a close-button click.
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        }
    }
}
