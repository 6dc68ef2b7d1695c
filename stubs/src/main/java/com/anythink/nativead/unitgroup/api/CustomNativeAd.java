// Stand-in for the com.anythink host SDK's native ad base. An adapter fills the ad's fields through the setters;
// the host reads them back, calls prepare/clear/destroy, and hears the ad's events through its EventListener.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

import com.anythink.nativead.api.ATAdAppInfo;
import com.anythink.nativead.api.ATNativePrepareInfo;

import java.util.List;

public abstract class CustomNativeAd {
    /** Event names: clicked, dislike, impression, video_start, video_end, video_progress, video_fail. */
    public interface EventListener {
        void onEvent(String event, String detail);
    }

    protected String mAdSourceType = "0";
    protected Object mDownloadListener;
    private EventListener eventListener;
    private String title, iconImageUrl, adFrom, descriptionText, mainImageUrl, callToActionText;
    private int nativeInteractionType;
    private List<String> imageUrlList;
    private ATAdAppInfo adAppInfo;
    private double videoDuration;

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDownloadListener(Object downloadListener) {
        mDownloadListener = downloadListener;
    }

    private void notify(String event, String detail) {
        if (eventListener != null) {
            eventListener.onEvent(event, detail);
        }
    }

    public void notifyAdClicked() { notify("clicked", ""); }

    public void notifyAdDislikeClick() { notify("dislike", ""); }

    public void notifyAdImpression() { notify("impression", ""); }

    public void notifyAdVideoStart() { notify("video_start", ""); }

    public void notifyAdVideoEnd() { notify("video_end", ""); }

    public void notifyAdVideoPlayProgress(int progress) { notify("video_progress", "" + progress); }

    public void notifyAdVideoVideoPlayFail(String code, String message) { notify("video_fail", code + " " + message); }

    public String getAdSourceType() { return mAdSourceType; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getIconImageUrl() { return iconImageUrl; }

    public void setIconImageUrl(String iconImageUrl) { this.iconImageUrl = iconImageUrl; }

    public String getAdFrom() { return adFrom; }

    public void setAdFrom(String adFrom) { this.adFrom = adFrom; }

    public String getDescriptionText() { return descriptionText; }

    public void setDescriptionText(String descriptionText) { this.descriptionText = descriptionText; }

    public String getMainImageUrl() { return mainImageUrl; }

    public void setMainImageUrl(String mainImageUrl) { this.mainImageUrl = mainImageUrl; }

    public String getCallToActionText() { return callToActionText; }

    public void setCallToActionText(String callToActionText) { this.callToActionText = callToActionText; }

    public int getNativeInteractionType() { return nativeInteractionType; }

    public void setNativeInteractionType(int nativeInteractionType) { this.nativeInteractionType = nativeInteractionType; }

    public List<String> getImageUrlList() { return imageUrlList; }

    public void setImageUrlList(List<String> imageUrlList) { this.imageUrlList = imageUrlList; }

    public ATAdAppInfo getAdAppInfo() { return adAppInfo; }

    public void setAdAppInfo(ATAdAppInfo adAppInfo) { this.adAppInfo = adAppInfo; }

    public double getVideoDuration() { return videoDuration; }

    public void setVideoDuration(double videoDuration) { this.videoDuration = videoDuration; }

    public void prepare(View view, ATNativePrepareInfo nativePrepareInfo) {
    }

    public void clear(View view) {
    }

    public void destroy() {
    }

    public View getAdMediaView(Object... object) {
        return null;
    }

    public double getVideoProgress() {
        return 0;
    }
}
