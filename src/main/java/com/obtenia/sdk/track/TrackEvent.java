/*
 * Lists the ad events that can be reported: display and click, deep-link attempts and their
 * fallback, download and install progress, video playback milestones and the start of web loading.
 * Each constant holds a string resource id. AdTrackHelper resolves that id into the description
 * text it writes to its logs for the event being reported.
 */
package com.obtenia.sdk.track;

import com.obtenia.sdk.R;

public enum TrackEvent {
    /**
     * 广告被成功展示
     */
    IMPRESSION(R.string.obtenia_track_event_impression),

    /**
     * 广告被成功点击
     */
    CLICK(R.string.obtenia_track_event_click),

    /**
     * 尝试进行深度链接唤起app
     */
    DEEPLINK_TRY(R.string.obtenia_track_event_deeplink_try),

    /**
     * 成功通过深度链接唤起app
     */
    DEEPLINK_SUCCEED(R.string.obtenia_track_event_deeplink_succeed),

    /**
     * 深度链接调起app失败
     */
    DEEPLINK_FAILED(R.string.obtenia_track_event_deeplink_failed),

    /**
     * 深度链接调起app失败后，尝试进行embedded h5唤起
     */
    FALLBACK(R.string.obtenia_track_event_fallback),

    /**
     * 下载开始
     */
    DOWNLOAD_START(R.string.obtenia_track_event_download_start),

    /**
     * 下载完成
     */
    DOWNLOAD_FINISH(R.string.obtenia_track_event_download_completed),

    /**
     * 安装完成
     */
    INSTALLED(R.string.obtenia_track_event_installed),

    /**
     * 应用被卸载
     */
    UNINSTALLED(R.string.obtenia_track_event_uninstalled),

    /**
     * 安装开始
     */
    INSTALL_START(R.string.obtenia_track_event_install_start),

    /**
     * 安装完成
     */
    INSTALL_FINISH(R.string.obtenia_track_event_install_completed),

    // ------------------------ 视频广告 ----------------------------- //

    /**
     * 视频开始播放
     */
    START(R.string.obtenia_track_event_start),

    /**
     * 视频自动播放
     */
    AUTOPLAY(R.string.obtenia_track_event_autoplay),

    /**
     * 暂停播放
     */
    PAUSE(R.string.obtenia_track_event_pause),

    /**
     * 恢复播放
     */
    RESUME(R.string.obtenia_track_event_resume),

    /**
     * 视频播放1/4
     */
    FIRST_QUARTILE(R.string.obtenia_track_event_first_quartile),

    /**
     * 视频播放到一半
     */
    MIDPOINT(R.string.obtenia_track_event_midpoint),

    /**
     * 视频播放3/4
     */
    THIRD_QUARTILE(R.string.obtenia_track_event_third_quartile),

    /**
     * 视频播放完成
     */
    COMPLETE(R.string.obtenia_track_event_completed),

    /**
     * 视频跳过
     */
    SKIP(R.string.obtenia_track_event_ad_skip),

    /**
     * 视频关闭
     */
    CLOSE(R.string.obtenia_track_event_ad_close),

    // ------------------------ 视频广告 ----------------------------- //

    // ------------------------ web广告 ----------------------------- //
    /**
     * web开始加载
     */
    WEB_START_LOADING(R.string.obtenia_track_event_web_start_loading),
    /**
     * The semicolon ends the constant list so the field and constructor can follow. Each new event
     * must be given a string resource here.
     */
    ;

    /**
     * String resource id, resolved with Context.getString by callers such as AdTrackHelper.
     */
    int descResId;

    TrackEvent(int descResId) {
        this.descResId = descResId;
    }

    /**
     * Returns the resource id, not the text; callers must resolve it through a Context.
     */
    public int getDescResId() {
        return descResId;
    }
}
