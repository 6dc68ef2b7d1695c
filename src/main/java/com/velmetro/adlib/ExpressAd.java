/*
 * Contract for an express ad, in three groups: the view lifecycle (render, getExpressAdView,
 * showing as an interstitial, destroy), listener and helper setters, and read-only ad metadata.
 */
package com.velmetro.adlib;

import android.app.Activity;
import android.view.View;

import java.util.List;
import java.util.Map;

/**
 * A loaded express (template) ad: render() builds its view, getExpressAdView() returns it, and
 * the listeners hear render success/fail, show, click and (AdInteractionListener) dismiss.
 */
public interface ExpressAd {
    void render();

    View getExpressAdView();

    void showInteractionExpressAd(Activity activity);

    void destroy();

    void preload(AdPreloader.PreloadListener listener);

    void setExpressInteractionListener(InteractionListener listener);

    void setInteractionListener(AdInteractionListener listener);

    void setVideoAdListener(VideoAdListener listener);

    void setDownloadManager(AdDownloadManager downloadManager);

    void setDialogCallback(Activity activity, AdDialog.Callback callback);

    void setCanInterruptVideoPlay(boolean canInterrupt);

    AdFilterAdapter getAdFilterAdapter();

    List<FilterWord> getFilterWords();

    Map<String, Object> getMediaExtraInfo();

    String getAdId();

    String getCreative_id();

    String getPrice();

    int getImageMode();

    int getInteractionType();

    /**
     * Callbacks for one rendered view; a render failure passes the message before the code.
     */
    interface InteractionListener {
        void onAdClicked(View view);

        void onAdShow(View view);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view);
    }

    /**
     * Adds dismissal, so one listener can hear every event of an interstitial ad.
     */
    interface AdInteractionListener extends InteractionListener {
        void onAdDismiss();
    }

    /**
     * Declares no methods; it only types the listener passed to setVideoAdListener.
     */
    interface VideoAdListener {
    }
}
