/*
 * The app supplies the implementation that receives the ad item to download.
 */
package com.velmetro.adlib;

/**
 * The app's download handler for download ads (setDownloadManager); without one, DpUtil hands
 * the download URL to the system.
 */
public interface AdDownloadManager {
    void download(AdItem adItem);
}
