/*
 * from copies one AdItem into public fields. It takes the first preferred video, derives the type
 * from the download URL and lets the app info override the icon and the title. The fields are left
 * for callers to read or change.
 */
package com.meltavik.adx.sdk.content;

import android.text.TextUtils;

import com.velmetro.adlib.AdItem;
import com.velmetro.adlib.AppInfo;

import java.util.List;

/**
 * 激励视频的展示内容, read from one ad: the video, the end card texts and pictures, and where a
 * click goes (an app download for APP, the landing page for H5).
 */
public class AdContent {

    public enum Type {
        APP, H5
    }

    /**
     * APP exactly when downloadUrl is non-empty, otherwise H5.
     */
    public Type type;
    public String btnText;
    public String downloadUrl;
    public String iconUrl;
    public String mainTitle;
    public String pkgName;
    public String subTitle;
    public String videoUrl;
    public String jumpUrl;
    public String uniqueKey;
    public String bigPicUrl;

    /** Null when there is no ad or the ad has no video to play. */
    public static AdContent from(AdItem ad) {
        if (ad == null) {
            return null;
        }
        List<String> videos = ad.getPreferredVideoUrls();
        // An ad with no preferred video yields null, not a content without a video.
        if (videos.isEmpty()) {
            return null;
        }
        AdContent content = new AdContent();
        content.videoUrl = videos.get(0);
        content.downloadUrl = ad.getDownloadUrl();
        content.type = TextUtils.isEmpty(content.downloadUrl) ? Type.H5 : Type.APP;
        content.jumpUrl = ad.getPageUrl();
        content.btnText = ad.getButtonText();
        content.mainTitle = ad.getTitle();
        content.subTitle = ad.getContent();
        content.uniqueKey = ad.getAdId();
        // src wins when it is non-empty; with an empty src the first image URL is used, and with
        // neither, src is kept as it is.
        content.bigPicUrl = TextUtils.isEmpty(ad.getSrc()) && !ad.getImgUrls().isEmpty() ? ad.getImgUrls().get(0) : ad.getSrc();
        content.iconUrl = ad.getLogoUrl();
        AppInfo app = ad.getAppInfo();
        // App info overrides the icon and the title only with non-empty values, while pkgName is
        // copied as it is.
        if (app != null) {
            content.pkgName = app.pkgName;
            if (!TextUtils.isEmpty(app.getIconUrl())) {
                content.iconUrl = app.getIconUrl();
            }
            if (!TextUtils.isEmpty(app.getAppName())) {
                content.mainTitle = app.getAppName();
            }
        }
        return content;
    }
}
