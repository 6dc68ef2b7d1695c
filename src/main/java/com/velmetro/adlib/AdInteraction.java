/*
 * Holds the listener a splash view reports clicks, display, countdown end and skip to; the class
 * itself cannot be instantiated.
 */
package com.velmetro.adlib;

import android.view.View;

/** 开屏广告交互回调 */
public final class AdInteraction {
    private AdInteraction() {
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdTimeOver();

        void onAdSkip();
    }
}
