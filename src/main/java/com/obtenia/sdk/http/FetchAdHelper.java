/*
 * Fetches ads, templates, remote config and the device's public IPv4 address for the SDK over
 * HTTP, and caches downloaded template files in internal storage. Request bodies for ads and
 * config are JSON that goes through SecretCipher.encrypt, and responses are decrypted before Gson
 * parses them. Remote config lands in static fields of AdConstants, and the public address lands
 * in the static IPV4 field; other code reads both. All endpoints go through url(), so setting
 * BASE_URL before a call redirects it. All network work goes through the single httpUtils
 * instance, which is why cancelRequests() can stop everything at once.
 */
package com.obtenia.sdk.http;

import android.content.Context;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.http.common.AdConstants;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.common.AdSlotIdConstant;
import com.obtenia.sdk.http.entity.AdTemplate;
import com.obtenia.sdk.http.entity.BidRequest;
import com.obtenia.sdk.http.entity.SeatBid;
import com.obtenia.sdk.tools.AppListCollector;
import com.obtenia.sdk.tools.CollectionUtils;
import com.obtenia.sdk.tools.DeviceIdUtils;
import com.obtenia.sdk.tools.FileNameUtils;
import com.obtenia.sdk.tools.FileSizeFormatter;
import com.obtenia.sdk.tools.FileUtils;
import com.obtenia.sdk.tools.Logger;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.PreferenceUtils;
import com.obtenia.sdk.tools.SecretCipher;
import com.obtenia.sdk.tools.StorageUtils;
import com.obtenia.sdk.tools.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FetchAdHelper {

    public static final String PUBLIC_IPV4_OBTENIA_URL = "http://ip.adserver.example";
    private static final String URL_AD_TEST = "https://dsp.adserver.example/api/v3/sdk/ads/test";
    private static final String URL_AD_RELEASE = "https://dsp.adserver.example/api/v3/sdk/ads";
    private static final String URL_TEMPLATE = "https://dsp.adserver.example/api/v3/sdk/template";
    private static final String URL_CONFIG = "https://dsp.adserver.example/api/v3/sdk/config";
    /**
     * Error code reported to ResponseAdListener whenever a failure has no code from the server: a
     * missing response, a transport failure or an exception while building the request.
     */
    private static final int unknownErrorCode = AdError.UNKNOWN_EXCEPTION.getErrorCode();


    public static final String TAG = "FetchAdHelper";
    /**
     * Starts empty and is overwritten only by fetchIPv4 with a response that passes
     * ObjectUtils.isIpAddress, so a failed or invalid lookup keeps the previous value.
     */
    public static String IPV4 = "";
    /**
     * 广告服务地址：为 null 时使用上面的地址；设置后（如 "http://127.0.0.1:8080"）各接口改用它加原路径。
     */
    public static String BASE_URL = null;
    /**
     * One Gson instance serves requests and parsing; the anonymous callbacks reach it through
     * getGson(FetchAdHelper.this).
     */
    private final Gson mGson = new Gson();
    public HttpUtils httpUtils = new HttpUtils();

    public FetchAdHelper() {
    }

    /**
     * Goes through url(), so BASE_URL applies here too; this default URL has an empty path, so
     * with BASE_URL set the lookup goes to BASE_URL itself.
     */
    public void fetchDefaultIPv4() {
        fetchIPv4(url(PUBLIC_IPV4_OBTENIA_URL));
    }

    public void cancelRequests() {
        httpUtils.cancelAll();
    }

    /**
     * Parses the decrypted config as a flat JSON object and copies each known key into
     * AdConstants. A key that is absent or has an unexpected JSON type leaves the current value
     * unchanged, and unknown keys are ignored. Malformed JSON makes fromJson throw out of this
     * method.
     */
    public final void applyConfig(String decryptRequestStr) {
        if (StringUtils.isEmpty(decryptRequestStr)) {
            return;
        }
        HashMap<String, Object> hashMap = mGson.fromJson(decryptRequestStr, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        Logger.d(TAG, "loadAdConfig onSuccess: hashMap = " + hashMap);

        if (CollectionUtils.isEmpty(hashMap)) {
            return;
        }

        Object object = hashMap.get("intervalDayApps");
        // Gson turns every JSON number in a Map<String, Object> into a Double, so numeric keys are
        // checked against Double, not Integer.
        if (ObjectUtils.isNotNull(object) && object instanceof Double) {
            double d = (double) object;
            // The cast truncates toward zero, so a value of 2.9 becomes 2 days.
            AdConstants.INTERVAL_DAY_APPS = (int) d;
            Logger.d(TAG, "loadAdConfig onSuccess: interval day apps = " + AdConstants.INTERVAL_DAY_APPS);
        }
        object = hashMap.get("intervalDayConfig");
        if (ObjectUtils.isNotNull(object) && object instanceof Double) {
            AdConstants.INTERVAL_DAY_CONFIG = (double) object;
            Logger.d(TAG, "loadAdConfig onSuccess: interval day config = " + AdConstants.INTERVAL_DAY_CONFIG);
        }
        object = hashMap.get("queryApps");
        if (ObjectUtils.isNotNull(object) && object instanceof Boolean) {
            AdConstants.QUERY_APPS_CONFIG = (boolean) object;
            Logger.d(TAG, "loadAdConfig onSuccess: apps = " + AdConstants.QUERY_APPS_CONFIG);
            // App list collection needs both the server flag and the host app's custom controller
            // to allow it; this runs every time applyConfig sees queryApps set to true, including
            // when it is replaying the cached config.
            if (AdConstants.QUERY_APPS_CONFIG && ObteniaAdSdk.getAdConfig().getCustomController().allowQueryAppList()) {
                Context context = ObteniaAdSdk.getContext();
                AppListCollector.getInstance().collect(context);
            }
        }

        object = hashMap.get("queryWifi");
        if (ObjectUtils.isNotNull(object) && object instanceof Boolean) {
            AdConstants.QUERY_WIFI_CONFIG = (boolean) object;
            Logger.d(TAG, "loadAdConfig onSuccess: wifi = " + AdConstants.QUERY_WIFI_CONFIG);
        }
        object = hashMap.get("queryIMEI");
        if (ObjectUtils.isNotNull(object) && object instanceof Boolean) {
            AdConstants.QUERY_IMEI_CONFIG = (boolean) object;
            Logger.d(TAG, "loadAdConfig onSuccess: imei = " + AdConstants.QUERY_IMEI_CONFIG);
        }
        object = hashMap.get("queryAid");
        if (ObjectUtils.isNotNull(object) && object instanceof Boolean) {
            AdConstants.QUERY_ANDROID_ID_CONFIG = (boolean) object;
            Logger.d(TAG, "loadAdConfig onSuccess: android id = " + AdConstants.QUERY_ANDROID_ID_CONFIG);
        }
        // pkgNames holds a JSON array encoded as a string, so it goes through a second Gson parse.
        object = hashMap.get("pkgNames");
        if (ObjectUtils.isNotNull(object) && object instanceof String) {
            String pkgs = (String) object;
            try {
                List<String> pkgLists = mGson.fromJson(pkgs, new TypeToken<List<String>>() {
                }.getType());
                // An empty list or a parse failure keeps the previous package names; only a
                // non-empty list replaces them, clearing first so that nothing from the old list
                // remains.
                if (CollectionUtils.isNotEmpty(pkgLists)) {
                    AdConstants.PKG_NAMES_CONFIG.clear();
                    AdConstants.PKG_NAMES_CONFIG.addAll(pkgLists);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.d(TAG, "loadAdConfig onSuccess: pkgs = " + AdConstants.PKG_NAMES_CONFIG);
        }
    }


    /**
     * Posts with no body. The decrypted template list is cached raw under "templates" before any
     * download starts. Then each template with a URL goes through downloadFile, which may skip the
     * network when a complete copy is already on disk.
     */
    public void loadAdTemplates(HttpUtils.DownloadCallback downloadListener) {
        String url = url(URL_TEMPLATE);
        httpUtils.post(url, null, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String encryptResponseStr) {
                Logger.d(TAG, "loadAdTemplate onSuccess: encryptResponseStr = " + encryptResponseStr);
                // An empty response returns early and leaves the previously cached templates in
                // place.
                if (StringUtils.isEmpty(encryptResponseStr)) {
                    return;
                }
                String decryptRequestStr = SecretCipher.decrypt(encryptResponseStr);
                Logger.d(TAG, "loadAdTemplate onSuccess: decryptRequestStr = " + decryptRequestStr);
                List<AdTemplate> adTemplates = getGson(FetchAdHelper.this).fromJson(decryptRequestStr, new TypeToken<List<AdTemplate>>() {
                }.getType());
                Logger.d(TAG, "loadAdTemplate onSuccess: adTemplates = " + adTemplates);

                // An empty or unparseable list returns before the cache is overwritten.
                if (CollectionUtils.isEmpty(adTemplates)) {
                    return;
                }
                // 广告展示时按广告样式查找模板文件
                PreferenceUtils.putString(ObteniaAdSdk.getContext(), "templates", decryptRequestStr);

                for (AdTemplate adTemplate : adTemplates) {
                    String tmplUrl = adTemplate.getTmplUrl();
                    if (StringUtils.isEmpty(tmplUrl)) {
                        continue;
                    }

                    // When the caller passes null, a logging-only callback is built for each
                    // template, so each one's log lines carry that template's own tmplUrl.
                    HttpUtils.DownloadCallback callback = downloadListener;
                    if (!ObjectUtils.isNotNull(downloadListener)) {
                        callback = new HttpUtils.DownloadCallback() {
                            @Override
                            public void onStart(long totalLength, long savedLength, String filename) {
                                int progress = HttpUtils.percent(savedLength, totalLength);
                                Logger.d(TAG, "loadAdTemplate onStart: htmlUrl = " + tmplUrl + ", filename = " + filename + ", progress = " + progress);
                            }

                            @Override
                            public void onProgress(long totalLength, long savedLength, String filename) {
                                int progress = HttpUtils.percent(savedLength, totalLength);
                                Logger.d(TAG, "loadAdTemplate onProgress: htmlUrl = " + tmplUrl + ", filename = " + filename + ", progress = " + progress);
                            }

                            @Override
                            public void onCompleted(File file, String filename) {
                                String fileSize = FileSizeFormatter.format(file.length());
                                Logger.d(TAG, "loadAdTemplate onCompleted: htmlUrl = " + tmplUrl + ", filename = " + filename + ", size = " + fileSize);
                            }

                            @Override
                            public void onPaused(long totalLength, long savedLength, String filename) {
                                int progress = HttpUtils.percent(savedLength, totalLength);
                                Logger.d(TAG, "loadAdTemplate onPaused: htmlUrl = " + tmplUrl + ", filename = " + filename + ", progress = " + progress);
                            }

                            @Override
                            public void onFailed(Exception error, String filename) {
                                Logger.d(TAG, "loadAdTemplate onFailed: htmlUrl = " + tmplUrl + ", filename = " + filename + ", error = " + error.getMessage());
                            }
                        };
                    }
                    downloadFile(tmplUrl, callback);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.e(TAG, "loadAdTemplate onFailure: error = " + e.getMessage());
            }
        });
    }

    /**
     * Receives the outcome of requestAd: the parsed SeatBid when the server code is 0, otherwise
     * an error code and message.
     */
    public interface ResponseAdListener {
        void onSuccess(SeatBid seatBid);

        void onError(int errorCode, String errorMessage);
    }

    /**
     * Serializes the whole BidRequest to JSON, encrypts it and posts it. The response is
     * decrypted, passed through StringUtils.decode and then parsed as a SeatBid, and the listener
     * gets exactly one callback per path shown here.
     */
    public void requestAd(BidRequest bidRequest, ResponseAdListener responseAdListener) {
        List<String> placementIds = bidRequest.getAdSlotUrls();
        Logger.d(TAG, "requestAd: placementIds = " + placementIds.toString());
        // With no placement ids, no request is sent and the listener gets
        // PLACEMENT_ID_PARAMETER_IS_MISSING immediately.
        if (CollectionUtils.isEmpty(placementIds)) {
            AdError adError = AdError.PLACEMENT_ID_PARAMETER_IS_MISSING;
            responseAdListener.onError(adError.getErrorCode(), adError.getErrorMessage());
            return;
        }

        try {
            String jsonRequest = mGson.toJson(bidRequest);
            Logger.d(TAG, "requestAd: jsonRequest = " + jsonRequest);
            String encryptRequestStr = SecretCipher.encrypt(jsonRequest);
            Logger.d(TAG, "requestAd: encryptRequestStr = " + encryptRequestStr);
            // Only the first placement id decides the endpoint, even when the request carries
            // several.
            String placementId = placementIds.get(0);
            // Placement ids registered in PLACEMENT_ID_MAP are sent to the test endpoint
            String url = AdSlotIdConstant.PLACEMENT_ID_MAP.get(placementId) == null ? url(URL_AD_RELEASE) : url(URL_AD_TEST);
            Logger.d(TAG, "requestAd: placementId = " + placementId + ", adUrl = " + url);
            httpUtils.post(url, encryptRequestStr, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String encryptResponseStr) {
                    Logger.d(TAG, "requestAd onSuccess: encryptResponseStr = " + encryptResponseStr);
                    String decryptResponseStr = SecretCipher.decrypt(encryptResponseStr);
                    Logger.d(TAG, "requestAd onSuccess: decryptResponseStr = " + decryptResponseStr);
                    String decryptResponseDecodedStr = StringUtils.decode(decryptResponseStr);
                    Logger.d(TAG, "requestAd onSuccess: decryptResponseDecodedStr = " + decryptResponseDecodedStr);
                    SeatBid response = getGson(FetchAdHelper.this).fromJson(decryptResponseDecodedStr, SeatBid.class);
                    // A null parse result, for example from an empty body, is reported as the
                    // unknown error code with "no ad".
                    if (response == null) {
                        responseAdListener.onError(unknownErrorCode, "no ad");
                        return;
                    }

                    String message = response.getMessage();
                    Integer code = response.getCode();
                    // The server's code drives the outcome: 0 means success, and any other value
                    // is forwarded as the error code together with the server's message.
                    if (code == 0) {
                        responseAdListener.onSuccess(response);
                    } else {
                        responseAdListener.onError(code, message);
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    String message = e.getMessage();
                    Logger.e(TAG, "requestAd onFailure: error = " + message);
                    responseAdListener.onError(unknownErrorCode, message);
                }
            });
        } catch (Exception e) {
            String message = e.getMessage();
            Logger.e(TAG, "requestAd catch: error = " + message);
            responseAdListener.onError(unknownErrorCode, message);
            e.printStackTrace();
        }
    }


    /**
     * Plain GET with no encryption; the body is expected to be just the address.
     */
    public void fetchIPv4(String ipUrl) {
        Logger.d(TAG, "getIPv4: ipUrl = " + ipUrl);
        httpUtils.get(ipUrl, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String resp) {
                Logger.d(TAG, "getIPv4 onSuccess: resp = " + resp);
                String ipAddress = StringUtils.isEmpty(resp) ? "" : resp.replace("\n", "");
                if (StringUtils.isNotEmpty(ipAddress) && ObjectUtils.isIpAddress(ipAddress)) {
                    Logger.d(TAG, "getIPv4 onSuccess: ipAddress = " + ipAddress);
                    FetchAdHelper.IPV4 = ipAddress;
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.d(TAG, "getIPv4 onFailure: error = " + e.getMessage());
            }
        });
    }

    /**
     * Stores the file under StorageUtils.APP_INTERNAL_STORAGE_DIR, named by
     * FileNameUtils.getFileName(downloadUrl), so two URLs that share a file name share one cache
     * entry.
     */
    public void downloadFile(String downloadUrl, HttpUtils.DownloadCallback downloadListener) {
        Context context = ObteniaAdSdk.getContext();
        String filename = FileNameUtils.getFileName(downloadUrl);
        File file = new File(StorageUtils.APP_INTERNAL_STORAGE_DIR, filename);
        long fileLength = file.length();
        // The preference keyed by the file name holds the expected length; 0 means nothing is
        // recorded yet.
        long currentLength = PreferenceUtils.getLong(context, filename, 0L);
        // A file counts as already downloaded only when it exists, a non-zero length is recorded
        // and the file's length on disk equals it. The listener then gets onCompleted directly,
        // with no network call. A partial file fails this check and is handed to
        // httpUtils.download again.
        if (FileUtils.exists(file) && currentLength > 0 && fileLength == currentLength) {
            Logger.d(TAG, "downloadFile: downloadUrl = " + downloadUrl + ", file is exist");
            if (ObjectUtils.isNotNull(downloadListener)) {
                downloadListener.onCompleted(file, file.getName());
            }
            return;
        }
        httpUtils.download(downloadUrl, file.getAbsolutePath(), downloadListener);
    }

    private static String url(String defaultUrl) {
        return BASE_URL == null ? defaultUrl : BASE_URL + URI.create(defaultUrl).getPath();
    }

    public static int getUnknownErrorCode() {
        return unknownErrorCode;
    }

    public static Gson getGson(FetchAdHelper fetchAdHelper) {
        return fetchAdHelper.mGson;
    }

    /**
     * When DeviceIdUtils.isIntervalElapsed returns false, the cached config is applied straight
     * away. The config request is posted in both cases, so a success always refreshes AdConstants
     * and the cache.
     */
    public void loadAdConfig() {
        final Context context = ObteniaAdSdk.getContext();
        boolean result = DeviceIdUtils.isIntervalElapsed(context, "last_get_config_time", AdConstants.INTERVAL_DAY_CONFIG.doubleValue());
        if (result) {
            Logger.d(TAG, "loadAdConfig: result = " + result);
        } else {
            String cacheConfigStr = PreferenceUtils.getString(context, "config", "");
            applyConfig(cacheConfigStr);
            Logger.d(TAG, "loadAdConfig: cacheConfigStr = " + cacheConfigStr);
        }

        ObteniaAdConfig adConfig = ObteniaAdSdk.getAdConfig();
        Logger.d(TAG, "loadAdConfig: adConfig = " + adConfig);
        // Without an SDK config, appId and appName go out as empty strings instead of being left
        // out.
        String appId = "", appName = "";
        if (ObjectUtils.isNotNull(adConfig)) {
            appId = adConfig.getAppId();
            appName = adConfig.getAppName();
        }

        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("appName", appName);
        body.put("versionName", ObteniaAdSdk.getSdkVersionName());
        body.put("versionCode", ObteniaAdSdk.getSdkVersionCode());
        String jsonRequest = mGson.toJson(body);
        Logger.d(TAG, "loadAdConfig: jsonRequest = " + jsonRequest);
        String encryptRequestStr = SecretCipher.encrypt(jsonRequest);
        Logger.d(TAG, "loadAdConfig: encryptRequestStr = " + encryptRequestStr);

        httpUtils.post(url(URL_CONFIG), encryptRequestStr, new HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String encryptResponseStr) {
                // The timestamp is written before the empty-response check, so even an empty reply
                // resets the interval measured in the "last_get_config_time" preference.
                PreferenceUtils.putLong(context, "last_get_config_time", System.currentTimeMillis());
                Logger.d(TAG, "loadAdConfig onSuccess: encryptResponseStr = " + encryptResponseStr);

                if (StringUtils.isEmpty(encryptResponseStr)) {
                    return;
                }
                String decryptRequestStr = SecretCipher.decrypt(encryptResponseStr);
                Logger.d(TAG, "loadAdConfig onSuccess: decryptRequestStr = " + decryptRequestStr);

                applyConfig(decryptRequestStr);

                // The cache only ever holds a non-empty decrypted string, and it is written after
                // applyConfig, so an exception thrown there leaves the old cache in place.
                if (StringUtils.isNotEmpty(decryptRequestStr)) {
                    PreferenceUtils.putString(context, "config", decryptRequestStr);
                }
            }

            @Override
            public void onFailure(Exception e) {
                Logger.e(TAG, "loadAdConfig onFailure: error = " + e.getMessage());
            }
        });

    }
}
