/*
 * Both statics are set only in init, so the getters return null until init succeeds. init rejects
 * a missing application or config before touching any state. It then sets the storage directory
 * used by template lookup and registers activity tracking, all before the fetches start.
 */
package com.obtenia.sdk;

import android.app.Application;
import android.content.Context;

import com.obtenia.sdk.config.ObteniaAdConfig;
import com.obtenia.sdk.http.FetchAdHelper;
import com.obtenia.sdk.tools.ActivityManager;
import com.obtenia.sdk.tools.Logger;
import com.obtenia.sdk.tools.StorageUtils;

import java.io.File;

/**
 * SDK 入口：保存上下文与配置，拉取远程配置、广告模板和公网 IP。
 */
public final class ObteniaAdSdk {
    private static final String TAG = "ObteniaAdSdk";
    private static final String SDK_VERSION_NAME = "3.9.0";
    private static final int SDK_VERSION_CODE = 390;

    private static Context sContext;
    private static ObteniaAdConfig sAdConfig;

    private ObteniaAdSdk() {
    }

    public static void init(Application application, ObteniaAdConfig adConfig, InitialListener listener) {
        if (application == null || adConfig == null) {
            if (listener != null) {
                // When both are null the application is reported: init(null, null, l) gives
                // "application is null".
                listener.onError(application == null ? "application is null" : "ad config is null");
            }
            return;
        }
        sContext = application.getApplicationContext();
        sAdConfig = adConfig;
        // Templates are looked up under filesDir/obtenia, so this must be set before they are
        // fetched or read.
        StorageUtils.APP_INTERNAL_STORAGE_DIR = new File(application.getFilesDir(), "obtenia").getAbsolutePath();
        ActivityManager.getInstance().register(application);
        Logger.debug(TAG, "init: appId = " + adConfig.getAppId() + ", version = " + SDK_VERSION_NAME);

        FetchAdHelper fetchAdHelper = new FetchAdHelper();
        fetchAdHelper.loadAdConfig();
        fetchAdHelper.loadAdTemplates(null);
        fetchAdHelper.fetchDefaultIPv4();
        // onSucceed follows as soon as the fetch calls return and does not depend on their
        // results.
        if (listener != null) {
            listener.onSucceed();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static ObteniaAdConfig getAdConfig() {
        return sAdConfig;
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }
}
