/*
 * Host-facing callbacks for an ad's app download, followed by installation and launch. The byte
 * callbacks carry the same total and current counts as HttpUtils.DownloadCallback.
 */
package com.obtenia.sdk.download;

import java.io.File;

/**
 * 应用下载、安装、打开回调
 */
public interface AdDownloadListener {
    void onStart(long totalBytes, long currBytes, String fileName);

    void onProgress(long totalBytes, long currBytes, String fileName);

    void onPaused(long totalBytes, long currBytes, String fileName);

    void onFailed(Exception error, String fileName);

    void onCompleted(File file, String fileName);

    void onInstallStart(String packageName, String appName);

    void onInstalled(String packageName, String appName);

    void onAppOpen(String packageName, String appName);
}
