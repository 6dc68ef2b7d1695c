// Stand-in for the ad network SDKs under the Torrotra mediation's ad objects (manager.center.*). The code names no
// network, so this one plain network serves every SdkSupplier.tag: it fills from a small inventory file, shows a
// plain view or a full-screen dialog, reports exposure, click, close, video complete and reward, and records the
// notices (win, loss, outer bid result, reward verification) it is given. No ad server behind it.
package com.example.adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInAdNetwork {
    /** Ad spot id -> {eCPM, load delay in ms}, read from -Dtorrotra.network; a spot not listed has no fill. */
    public static final Map<String, int[]> INVENTORY = new HashMap<>();
    /** What the network was told or showed, in order: "<adspotId> <notice>". */
    public static final List<String> NOTICES = new ArrayList<>();
    public static final long SPLASH_MS = 5000;
    public static final long VIDEO_MS = 3000;

    public interface Listener {
        /** ad is null when nothing filled, error then says why. */
        void onLoad(Ad ad, String error);

        /** "exposure", "click", "close", "complete" or "reward". */
        void onEvent(String event);
    }

    public static final class Ad {
        public final String tag;
        public final String adspotId;
        public final int ecpm;
        public String userId;
        public String customData;
        public boolean shown;
        boolean closed;
        final Listener listener;

        Ad(String tag, String adspotId, int ecpm, Listener listener) {
            this.tag = tag;
            this.adspotId = adspotId;
            this.ecpm = ecpm;
            this.listener = listener;
        }

        public void notice(String what) {
            NOTICES.add(adspotId + " " + what);
        }
    }

    /** Loads asynchronously on the main thread after the spot's delay. */
    public static void load(String tag, String adspotId, Listener listener) {
        if (INVENTORY.isEmpty()) {
            try (Reader in = new FileReader(System.getProperty("torrotra.network", "stubs/data/torrotra/network.json"))) {
                INVENTORY.putAll(new Gson().<Map<String, int[]>>fromJson(in, new TypeToken<Map<String, int[]>>() { }.getType()));
            } catch (IOException e) {
                // no inventory: nothing fills
            }
        }
        int[] fill = adspotId == null ? null : INVENTORY.get(adspotId);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (fill == null) {
                listener.onLoad(null, "no fill for ad spot '" + adspotId + "'");
            } else {
                listener.onLoad(new Ad(tag, adspotId, fill[0], listener), null);
            }
        }, fill == null ? 50 : fill[1]);
    }

    /** Shows the ad as a view in the container; tap = click, "×" = close, and it closes itself after closeAfterMs (0 = never). */
    public static View show(Ad ad, ViewGroup container, int width, int height, long closeAfterMs) {
        View view = adView(container.getContext(), ad);
        container.addView(view, new ViewGroup.LayoutParams(width, height));
        start(ad, view, () -> container.removeView(view), closeAfterMs);
        return view;
    }

    /** Shows the ad full screen; a video completes after videoMs (0 = no video), and a reward ad then rewards. */
    public static Dialog showFullScreen(Activity activity, Ad ad, long videoMs, boolean reward) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        View view = adView(activity, ad);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
        start(ad, view, dialog::dismiss, 0);
        if (videoMs > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (ad.closed) {
                    return;
                }
                ad.listener.onEvent("complete");
                if (reward) {
                    if (ad.userId != null || ad.customData != null) {
                        ad.notice("reward verify userId=" + ad.userId + " customData=" + ad.customData);
                    }
                    ad.listener.onEvent("reward");
                }
            }, videoMs);
        }
        return dialog;
    }

    private static void start(Ad ad, View view, Runnable remove, long closeAfterMs) {
        ad.shown = true;
        ad.notice("show");
        Runnable close = () -> {
            if (!ad.closed) {
                ad.closed = true;
                remove.run();
                ad.listener.onEvent("close");
            }
        };
        view.findViewWithTag("ad").setOnClickListener(v -> ad.listener.onEvent("click"));
        view.findViewWithTag("close").setOnClickListener(v -> close.run());
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> ad.listener.onEvent("exposure"));
        if (closeAfterMs > 0) {
            main.postDelayed(close, closeAfterMs);
        }
    }

    private static View adView(Context context, Ad ad) {
        FrameLayout frame = new FrameLayout(context);
        TextView body = new TextView(context);
        body.setTag("ad");
        body.setText("AD · " + ad.tag + "\n" + ad.adspotId + " · eCPM " + ad.ecpm);
        body.setTextSize(18);
        body.setTextColor(Color.WHITE);
        body.setBackgroundColor(0xFF1565C0);
        body.setGravity(Gravity.CENTER);
        body.setMinHeight(150);
        frame.addView(body, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setTag("close");
        close.setText("×");
        close.setTextSize(18);
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.WHITE);
        close.setPadding(24, 4, 24, 4);
        frame.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
        return frame;
    }
}
