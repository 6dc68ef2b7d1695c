/*
 * Holds one ad's tracking URL lists, one list per event: display, click and close, deeplink
 * attempts and fallback, app download and install, video playback positions, and web page loading.
 * There are no setters or constructor, so the lists are filled only by direct field writes. An
 * event absent from the data stays null rather than empty, so callers must null-check before
 * iterating.
 */
package com.obtenia.sdk.http.entity;

import java.util.List;

/**
 * 事件追踪链接，每个事件一组链接，链接中的 __xxx__ 宏由 MacroReplacer 替换。
 */
public class AdTrackEvents {
    private List<String> impressionTrackers;
    private List<String> clickTrackers;
    private List<String> closeTrackers;
    /**
     * Try, succeed and failed cover the outcomes of one deeplink attempt, with fallbackTrackers
     * listed beside them.
     */
    private List<String> deeplinkTryTrackers;
    private List<String> deeplinkSucceedTrackers;
    private List<String> deeplinkFailedTrackers;
    private List<String> fallbackTrackers;
    private List<String> downloadStartTrackers;
    private List<String> downloadFinishTrackers;
    private List<String> installStartTrackers;
    private List<String> installFinishTrackers;
    private List<String> installedTrackers;
    private List<String> uninstalledTrackers;
    private List<String> pauseTrackers;
    private List<String> resumeTrackers;
    private List<String> autoplayTrackers;
    private List<String> startTrackers;
    /**
     * Together with start and complete, these mark playback at one quarter, one half and three
     * quarters.
     */
    private List<String> firstQuartileTrackers;
    private List<String> midpointTrackers;
    private List<String> thirdQuartileTrackers;
    private List<String> completeTrackers;
    private List<String> webStartLoadingTrackers;

    /**
     * Each getter returns the stored list itself, so a caller's changes are seen by every later
     * reader of this object.
     */
    public List<String> getImpressionTrackers() {
        return impressionTrackers;
    }

    public List<String> getClickTrackers() {
        return clickTrackers;
    }

    public List<String> getCloseTrackers() {
        return closeTrackers;
    }

    public List<String> getDeeplinkTryTrackers() {
        return deeplinkTryTrackers;
    }

    public List<String> getDeeplinkSucceedTrackers() {
        return deeplinkSucceedTrackers;
    }

    public List<String> getDeeplinkFailedTrackers() {
        return deeplinkFailedTrackers;
    }

    public List<String> getFallbackTrackers() {
        return fallbackTrackers;
    }

    public List<String> getDownloadStartTrackers() {
        return downloadStartTrackers;
    }

    public List<String> getDownloadFinishTrackers() {
        return downloadFinishTrackers;
    }

    public List<String> getInstallStartTrackers() {
        return installStartTrackers;
    }

    public List<String> getInstallFinishTrackers() {
        return installFinishTrackers;
    }

    public List<String> getInstalledTrackers() {
        return installedTrackers;
    }

    public List<String> getUninstalledTrackers() {
        return uninstalledTrackers;
    }

    public List<String> getPauseTrackers() {
        return pauseTrackers;
    }

    public List<String> getResumeTrackers() {
        return resumeTrackers;
    }

    public List<String> getAutoplayTrackers() {
        return autoplayTrackers;
    }

    public List<String> getStartTrackers() {
        return startTrackers;
    }

    public List<String> getFirstQuartileTrackers() {
        return firstQuartileTrackers;
    }

    public List<String> getMidpointTrackers() {
        return midpointTrackers;
    }

    public List<String> getThirdQuartileTrackers() {
        return thirdQuartileTrackers;
    }

    public List<String> getCompleteTrackers() {
        return completeTrackers;
    }

    public List<String> getWebStartLoadingTrackers() {
        return webStartLoadingTrackers;
    }
}
