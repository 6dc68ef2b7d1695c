/*
 * Holds one ad: identifiers, click behaviour, ad format, app and mini-program details, landing,
 * deeplink and download targets, material metadata, source, expiry, price, tracking events, an
 * extension map and dislike reasons. Part of these fields is read back through plain getters. The
 * class declares no setter or constructor, so the only values it assigns itself are the initial
 * click action and display orientation, both taken from the two enums.
 */
package com.obtenia.sdk.http.entity;

import com.obtenia.sdk.http.common.ClickActionEnum;
import com.obtenia.sdk.http.common.OrientationEnum;

import java.util.List;
import java.util.Map;

/**
 * Only clickAction and displayOrientation start non-null. Every other boxed or object field stays
 * null until populated, so callers must check before unboxing or dereferencing.
 */
public class Ad {
    private String adId;
    private String creativeId;
    /**
     * 点击行为
     */
    private Integer clickAction = ClickActionEnum.DEEPLINK.getValue();
    /**
     * 广告形式
     */
    private Integer adFormat;
    /**
     * APP信息
     */
    private AppInfo appInfo;
    /**
     * 小程序信息
     */
    private MiniProgramInfo miniProgram;
    /**
     * 广告跳转url
     */
    private String landingUrl;
    /**
     * 展示方向
     */
    private Integer displayOrientation = OrientationEnum.VERTICAL.getValue();
    /**
     * 深度跳转url
     */
    private String deeplinkUrl;
    /**
     * 下载地址
     */
    private String downloadUrl;
    /**
     * wn的跳转地址
     */
    private String wnUrl;
    /**
     * 素材元数据
     */
    private MaterialMeta materialMeta;
    /**
     * 广告真实来源
     */
    private String source;
    /**
     * 广告真实来源的logo
     */
    private String sourceLogoUrl;
    /**
     * 广告有效时间戳
     */
    private Long expirationTime;
    /**
     * 价格
     */
    private Integer price;
    /**
     * 事件追踪
     */
    private AdTrackEvents eventTrack;
    /**
     * 扩展字段
     */
    private Map<String, Object> ext;
    /**
     * 不喜欢原因列表
     */
    private List<String> dislikes;

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public Integer getClickAction() {
        return clickAction;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public AdTrackEvents getEventTrack() {
        return eventTrack;
    }

    /**
     * Boxed Long that is null when absent, so compare it with a clock value only after a null
     * check.
     */
    public Long getExpirationTime() {
        return expirationTime;
    }

    /**
     * Returns the stored map itself, not a copy, so a caller's changes show up in this Ad. It is
     * null when no extension data was set.
     */
    public Map<String, Object> getExt() {
        return ext;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public MaterialMeta getMaterialMeta() {
        return materialMeta;
    }

    public MiniProgramInfo getMiniProgram() {
        return miniProgram;
    }

    /**
     * Boxed and possibly null; unboxing into an int without a check throws NullPointerException.
     */
    public Integer getPrice() {
        return price;
    }
}
