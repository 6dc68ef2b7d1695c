// Stand-in for the com.tapsdk.tapad ad SDK's TapAppDownloadListener: the download of a download ad's app.
package com.tapsdk.tapad;

public interface TapAppDownloadListener {
    void onIdle();

    void onDownloadStart();

    void onUpdateDownloadProgress(int progress);

    void onDownloadError();

    void onDownloadComplete();

    void onInstalled();
}
