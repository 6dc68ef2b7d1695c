/*
 * Sends one ad request per call. requestAd moves the work to TaskRunner's background thread, post
 * builds a JSON body from the slot and POSTs it, and AdParser turns the answer text into a
 * ParseResult. Any exception on the way becomes an AdError with code ERROR_NETWORK, whether it is
 * a missing server URL, a non-200 status or a parse failure. A server error that AdParser
 * recognised is passed through as the parser built it. loadAds runs the same flow but answers a
 * RequestCallback, mapping onError to onFailure.
 */
package com.velmetro.adlib;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a slot to the ad server (SdkConfig's server URL) on a background thread and answers the
 * callback there with the parsed {@link AdData}, or an {@link AdError} for a network or HTTP
 * failure, an empty or bad answer, or a server error code.
 */
public final class AdRequester {
    /**
     * Error code used for every exception thrown while posting or parsing, whatever its actual
     * cause.
     */
    public static final int ERROR_NETWORK = 50001;

    private AdRequester() {
    }

    public static void loadAds(Context context, AdSlot slot, final RequestCallback<? super AdData> callback) {
        requestAd(context, slot, new LoadCallback<AdData>() {
            @Override
            public void onSuccess(AdData result) {
                callback.onSuccess(result);
            }

            @Override
            public void onError(AdError error) {
                callback.onFailure(error);
            }
        });
    }

    public static void requestAd(final Context context, final AdSlot slot, final LoadCallback<? super AdData> callback) {
        TaskRunner.runInBackground(() -> {
            AdParser.ParseResult result;
            try {
                result = AdParser.parse(post(context, slot));
            } catch (Exception e) {
                SdkLog.error("ad request failed", e);
                // String.valueOf turns a null exception message into the text "null", so AdError
                // never receives a null message from this path.
                callback.onError(new AdError(ERROR_NETWORK, String.valueOf(e.getMessage())));
                return;
            }
            if (result.success) {
                // On success the parsed ad is cast to AdData, so the parser must have stored an
                // AdData there.
                callback.onSuccess((AdData) result.ad);
            } else {
                callback.onError(result.error);
            }
        });
    }

    private static String post(Context context, AdSlot slot) throws Exception {
        SdkConfig config = SdkConfig.getInstance();
        // A missing SdkConfig counts as no URL, so both cases fail the request the same way,
        // through the exception below.
        String serverUrl = config == null ? null : config.getServerUrl();
        if (TextUtils.isEmpty(serverUrl)) {
            throw new IllegalStateException("no ad server url");
        }
        JSONObject body = new JSONObject();
        body.put("slotId", slot.getSlotId());
        body.put("adCount", slot.getAdCount());
        // A null context still sends the pkg key, with an empty string as its value.
        body.put("pkg", context == null ? "" : context.getPackageName());
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            // Ten-second limits for connecting and for each read, so a stalled server ends in an
            // exception and an ERROR_NETWORK error instead of a task that never finishes.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int status = conn.getResponseCode();
            // Only 200 counts as success; any other status, including other 2xx codes such as 204,
            // throws and is reported as a network error.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + status);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                // Reads in 4 KB chunks until end of stream and decodes only once the whole answer
                // is buffered, so a multi-byte UTF-8 character split across two chunks still
                // decodes intact.
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buf.write(chunk, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            // Runs after the body is read and also on any exception, so the connection is released
            // either way.
            conn.disconnect();
        }
    }
}
