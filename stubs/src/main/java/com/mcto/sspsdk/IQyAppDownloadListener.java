// Stand-in for the outside ad SDK's app download listener (com.mcto.sspsdk).
package com.mcto.sspsdk;

public interface IQyAppDownloadListener {
    void onDownloadActive(float progress, String appName);

    void onDownloadPaused(float progress, String appName);

    void onDownloadFailed(String appName);

    void onDownloadFinished(String appName);

    void onIdle();

    void onInstalled(String appName);
}
