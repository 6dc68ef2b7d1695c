/*
 * Sends all config and report traffic through one background thread, so requests go out one at a
 * time in the order they were submitted. httpAdRequest fetches a config, parses it with Gson and
 * reports back on the main thread. httpRequest and httpRequestPlatPriceUpLoad post JSON and only
 * log failures. baseUrl must be set before any call, because every URL is built by appending a
 * path to it.
 */
package com.torrotra.sdk.ling.rma;

import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.torrotra.sdk.ling.rma.entity.AdInfoData;
import com.torrotra.sdk.ling.rma.manager.model.SdkSupplier;
import com.torrotra.sdk.ling.rma.manager.utils.WJLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 配置服务器请求：广告位配置、事件上报、平台实时报价上传（后台线程，按顺序发送）
 */
public final class AdSdkHttp {
    /**
     * 配置服务器地址
     */
    public static String baseUrl = "";
    /**
     * With a single worker thread, a slow request delays every later one, by up to the connect and
     * read timeouts set in send.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface OnAdHttpListener {
        void onSuccess(AdInfoData data);

        void onFailed(String msg);
    }

    /**
     * 请求广告位配置，结果在主线程回调
     */
    public static void httpAdRequest(String appId, String adsId, OnAdHttpListener listener) {
        // Read on the calling thread, before the task is queued.
        String androidId = androidId();
        EXECUTOR.execute(() -> {
            AdInfoData data = null;
            String err;
            try {
                String url = baseUrl + "/ad/config?appId=" + encode(appId) + "&adsId=" + encode(adsId)
                        + (androidId == null ? "" : "&androidId=" + encode(androidId));
                // Gson returns null for an empty body, which becomes the "empty config" failure.
                data = new Gson().fromJson(send(url, null), AdInfoData.class);
                err = data == null ? "empty config" : null;
            } catch (Exception e) {
                err = e.getMessage();
            }
            // Copied into new locals because the lambda below needs effectively final variables.
            AdInfoData result = data;
            String msg = err;
            // Both outcomes are delivered through the main looper, so listener code may touch
            // views.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (msg == null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed(msg);
                }
            });
        });
    }

    /**
     * 事件上报
     */
    public static void httpRequest(String appId, String mediaAdId, String adspotId, String actionCode, String count,
                                   SdkSupplier supplier, String extra) {
        // LinkedHashMap keeps the keys in this order in the JSON. Gson serializes supplier by its
        // fields and, by default, skips null values.
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("appId", appId);
        report.put("mediaAdId", mediaAdId);
        report.put("adspotId", adspotId);
        report.put("actionCode", actionCode);
        report.put("count", count);
        report.put("supplier", supplier);
        report.put("extra", extra);
        post("/ad/report", new Gson().toJson(report));
    }

    /**
     * 平台实时报价上传
     */
    public static void httpRequestPlatPriceUpLoad(String json) {
        post("/ad/price", json);
    }

    private static void post(String path, String json) {
        // Fire and forget: a failure is only logged, with no retry and no callback.
        EXECUTOR.execute(() -> {
            try {
                send(baseUrl + path, json);
            } catch (Exception e) {
                WJLog.max("上报失败 " + path + " " + e.getMessage());
            }
        });
    }

    private static String send(String url, String json) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        try {
            // With a body, setDoOutput makes HttpURLConnection send a POST; without one, the
            // request stays a GET.
            if (json != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(json.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            // Responses with status 400 or above are read from the error stream, which may be
            // null, hence the null checks below.
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            if (in != null) {
                in.close();
            }
            // Any status other than 200, including other 2xx codes, becomes an IOException that
            // carries the response body.
            if (code != 200) {
                throw new IOException("HTTP " + code + " " + body.toString("UTF-8"));
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(String s) throws IOException {
        // null becomes an empty parameter value rather than the text "null".
        return s == null ? "" : URLEncoder.encode(s, "UTF-8");
    }

    /**
     * 用户数据配置允许时取系统 Android id，否则用媒体传入的
     */
    private static String androidId() {
        RichCustomController controller = AdInitConfig.getCustomController();
        if (controller != null && !controller.isCanUseAndroidId()) {
            return controller.getAndroidId();
        }
        // Returns null before AdInitConfig.init. When a controller forbids the system id, the
        // controller's own value is used, even if it is null, and the caller then omits the id.
        return AdInitConfig.getContext() == null ? null
                : Settings.Secure.getString(AdInitConfig.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
