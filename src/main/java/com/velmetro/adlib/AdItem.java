/*
 * Holds one ad as a flat set of public fields and converts it to and from org.json objects.
 * fromJson reads the scalar keys with opt defaults and copies list and map keys only when they are
 * present. toJsonObject writes the same keys back, so a stored ad can be rebuilt later. Several
 * fields hold JSON text rather than plain values: app, logo, and each entry of imgList and
 * videoList. These are written by setApp, setLogo, addImage and addVideo, and read back by
 * getAppInfo, getLogoUrl, getImgUrls and the video getters. Event tracking lists live in one map
 * keyed by the EVENT_TYPE constants, reached through getUrlsOfType and putEventUrls.
 */
package com.velmetro.adlib;

import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and also have getters and setters. The setters store the given object itself,
 * so lists and maps passed in stay shared with the caller.
 */
public class AdItem {

    public int interactionType; // 交互类型
    public String adId; // 广告ID
    /**
     * Parsed as JSON by getAppInfo; setApp(AppInfo) fills it with the JSON text of an AppInfo.
     */
    public String app; // APP信息
    public String keyword; // 关键字
    public String title; // 标题
    public String content; // 内容
    public String source;	// 广告来源
    public String keywordReplace; // 关键词替换
    public String logoName; // logo名称
    /**
     * setLogo stores JSON text here, and getLogoUrl pulls the url key back out of it.
     */
    public String logo; // logo
    public String pageUrl; // 落地页地址
    public String downloadUrl; // 下载url
    public String schemeUrl; // deeplink链接
    public String appStoreUrl;
    public String backupUrl;
    public String featureTag; // 特性标签
    /**
     * Each entry is a JSON object in text form with width, height and url, as addImage writes it;
     * getImgUrls skips entries that are not.
     */
    public List<String> imgList; // 图片信息
    /**
     * Each entry is JSON text with optional width, height, ld_url and fd_url keys, as addVideo
     * writes it.
     */
    public List<String> videoList; //视频信息
    /**
     * Keyed by the EVENT_TYPE constants. In JSON the keys become decimal strings, so type 3 is
     * stored under "3".
     */
    public Map<Integer, List<String>> trackEventUrls; // 事件监测链接
    public List<String> trackWinUrls; // 竞价中标上报
    public List<String> trackLoseUrls; // 竞价失败上报
    public List<String> trackShowUrls; // 曝光上报
    public List<String> trackShowFailUrls; // 曝光失败上报
    public List<String> trackClkUrls; // 点击上报
    public List<String> trackSchemeUrls; // scheme跳转上报
    public Map<String, List<String>> fkImpUrls;    // 曝光上报url集合
    public Map<String, List<String>> fkVideoImpUrls;   // 视频曝光上报url集合
	public String price; // 价格
    public int videoDuration;   //视频时长
    public int height; // 高度
    public int width; // 宽度
    public int position; // 位置
    public String ua; // UA
    public String src;
    public String mime;
    public String expressStyle; // Express 风格
    public String style; // 风格
    public String buttonText; //按钮文案
    public String floatTitle; // 浮层标题
    public int imageMode = 0; //素材样式
    public boolean openRewardTask;
    public long openRewardTaskTime;
    public boolean openRewardFullClick;

    //广告监控事件id
    public static final int EVENT_TYPE_1 = 1;
    public static final int EVENT_TYPE_2 = 2;
    public static final int EVENT_TYPE_3 = 3;
    public static final int EVENT_TYPE_4 = 4;
    public static final int EVENT_TYPE_5 = 5;
    public static final int EVENT_TYPE_6 = 6;
    public static final int EVENT_TYPE_7 = 7;
    public static final int EVENT_TYPE_8 = 8;
    public static final int EVENT_TYPE_9 = 9;
    public static final int EVENT_TYPE_10 = 10;

    /**
     * Returns null for a null object or when any step throws. For example, imgList holding a
     * non-array, or a trackEventUrls key such as "abc" that makes Integer.parseInt throw, drops
     * the whole ad, not just that entry.
     */
    public static AdItem fromJson(JSONObject obj) {
        if (obj == null) {
            return null;
        }

        try {
            AdItem result = new AdItem();
            // Absent keys fall back to the opt defaults: 0, false, or an empty string. So text
            // fields read here come back non-null even when the key is missing.
            result.interactionType = obj.optInt("interactionType");
            result.adId = obj.optString("adId");
            result.app = obj.optString("app");
            result.keyword = obj.optString("keyword");
            result.title = obj.optString("title");
            result.content = obj.optString("content");
            result.source = obj.optString("source");
            result.keywordReplace = obj.optString("keywordReplace");
            result.logoName = obj.optString("logoName");
            result.logo = obj.optString("logo");
            result.pageUrl = obj.optString("pageUrl");
            result.downloadUrl = obj.optString("downloadUrl");
            result.schemeUrl = obj.optString("schemeUrl");
            result.appStoreUrl = obj.optString("appStoreUrl");
            result.backupUrl = obj.optString("backupUrl");
            result.featureTag = obj.optString("featureTag");
            result.videoDuration = obj.optInt("videoDuration");
			result.price = obj.optString("price");
			result.height = obj.optInt("height");
			result.width = obj.optInt("width");
            result.style = obj.optString("style");
            result.mime = obj.optString("mime");
			result.src = obj.optString("src");
            result.expressStyle = obj.optString("expressStyle");
            result.ua = obj.optString("ua");
            result.imageMode = obj.optInt("imageMode");
            result.buttonText = obj.optString("buttonText");
            result.floatTitle = obj.optString("floatTitle");
            result.openRewardTask = obj.optBoolean("openRewardTask");
            result.openRewardTaskTime = obj.optLong("openRewardTaskTime");
            result.openRewardFullClick = obj.optBoolean("openRewardFullClick");
            // List and map fields stay null when their key is absent, unlike the text fields
            // above. A present key with an empty array gives an empty list.
            if (obj.has("imgList")) {
                final JSONArray jArr = obj.getJSONArray("imgList");
                result.imgList = new ArrayList<>();
                for (int i = 0; i < jArr.length(); i++) {
                    result.imgList.add(jArr.getString(i));
                }
            }
            if (obj.has("videoList")) {
                final JSONArray jArr = obj.getJSONArray("videoList");
                result.videoList = new ArrayList<>();
                for (int i = 0; i < jArr.length(); i++) {
                    result.videoList.add(jArr.getString(i));
                }
            }
            if (obj.has("trackWinUrls")) {
                result.trackWinUrls = toStringList(obj.getJSONArray("trackWinUrls"));
            }
            if (obj.has("trackLoseUrls")) {
                result.trackLoseUrls = toStringList(obj.getJSONArray("trackLoseUrls"));
            }
            if (obj.has("trackShowUrls")) {
                result.trackShowUrls = toStringList(obj.getJSONArray("trackShowUrls"));
            }
            if (obj.has("trackShowFailUrls")) {
                result.trackShowFailUrls = toStringList(obj.getJSONArray("trackShowFailUrls"));
            }
            if (obj.has("trackClkUrls")) {
                result.trackClkUrls = toStringList(obj.getJSONArray("trackClkUrls"));
            }
            if (obj.has("trackSchemeUrls")) {
                result.trackSchemeUrls = toStringList(obj.getJSONArray("trackSchemeUrls"));
            }
            if (obj.has("trackEventUrls")) {
                JSONObject jsonObject = obj.getJSONObject("trackEventUrls");
                result.trackEventUrls = new HashMap<>();
                for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    JSONArray value = jsonObject.getJSONArray(key);
                    // Parses back the decimal string keys that toJsonObject writes with
                    // String.valueOf, so "3" becomes 3.
                    result.trackEventUrls.put(Integer.parseInt(key), toStringList(value));
                }
            }
            if (obj.has("fkImpUrls")) {
                JSONObject jsonObject = obj.getJSONObject("fkImpUrls");
                result.fkImpUrls = new HashMap<>();
                for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    JSONArray value = jsonObject.getJSONArray(key);
                    // Keys stay strings here, unlike trackEventUrls.
                    result.fkImpUrls.put(key, toStringList(value));
                }
            }
            if (obj.has("fkVideoImpUrls")) {
                JSONObject jsonObject = obj.getJSONObject("fkVideoImpUrls");
                result.fkVideoImpUrls = new HashMap<>();
                for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    JSONArray value = jsonObject.getJSONArray(key);
                    result.fkVideoImpUrls.put(key, toStringList(value));
                }
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies each element with getString. A null array gives null and an empty one gives an empty
     * list. A JSONException goes to the caller, which in fromJson turns the whole parse into null.
     */
    public static List<String> toStringList(JSONArray jArr) throws JSONException {
        if (jArr == null) {
            return null;
        }
        final List<String> result = new ArrayList<>();
        for (int i = 0; i < jArr.length(); i++) {
            result.add(jArr.getString(i));
        }
        return result;
    }

    /**
     * Returns null if any put throws. Null text fields end up without a key, because
     * JSONObject.put with a null value removes the mapping. fromJson then reads them as empty
     * strings, so a null adId becomes "" after a round trip.
     */
    public JSONObject toJsonObject() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("interactionType", this.interactionType);
            obj.put("adId", this.adId);
            obj.put("app", this.app);
            obj.put("keyword", this.keyword);
            obj.put("title", this.title);
            obj.put("content", this.content);
            obj.put("source", this.source);
            obj.put("keywordReplace", this.keywordReplace);
            obj.put("logoName", this.logoName);
            obj.put("logo", this.logo);
            obj.put("pageUrl", this.pageUrl);
            obj.put("downloadUrl", this.downloadUrl);
            obj.put("schemeUrl", this.schemeUrl);
            obj.put("appStoreUrl", this.appStoreUrl);
            obj.put("backupUrl", this.backupUrl);
            obj.put("featureTag", this.featureTag);
            obj.put("videoDuration", this.videoDuration);
			obj.put("price", this.price);
			obj.put("height", this.height);
			obj.put("width", this.width);
            obj.put("style", this.style);
            obj.put("mime", this.mime);
			obj.put("src", this.src);
            obj.put("expressStyle", this.expressStyle);
            obj.put("ua", this.ua);
            obj.put("imageMode", this.imageMode);
            obj.put("buttonText", this.buttonText);
            obj.put("openRewardTask", this.openRewardTask);
            // Written as a number. fromJson reads it back through optLong.
            obj.put("openRewardTaskTime", this.openRewardTaskTime);
            obj.put("openRewardFullClick", this.openRewardFullClick);
            
            // Lists and maps are written only when non-null, which matches the has checks in
            // fromJson.
            if (this.imgList != null) {
                obj.put("imgList", new JSONArray(this.imgList));
            }
            if (this.videoList != null) {
                obj.put("videoList", new JSONArray(this.videoList));
            }
            if (this.trackWinUrls != null) {
                obj.put("trackWinUrls", new JSONArray(this.trackWinUrls));
            }
            if (this.trackLoseUrls != null) {
                obj.put("trackLoseUrls", new JSONArray(this.trackLoseUrls));
            }
            if (this.trackShowUrls != null) {
                obj.put("trackShowUrls", new JSONArray(this.trackShowUrls));
            }
            if (this.trackShowFailUrls != null) {
                obj.put("trackShowFailUrls", new JSONArray(this.trackShowFailUrls));
            }
            if (this.trackClkUrls != null) {
                obj.put("trackClkUrls", new JSONArray(this.trackClkUrls));
            }
            if (this.trackSchemeUrls != null) {
                obj.put("trackSchemeUrls", new JSONArray(this.trackSchemeUrls));
            }
            if (this.trackEventUrls != null) {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<Integer, List<String>> entry : this.trackEventUrls.entrySet()) {
                    // JSON object keys are strings, so EVENT_TYPE_3 is written under "3".
                    jsonObject.put(String.valueOf(entry.getKey()), new JSONArray(entry.getValue()));
                }
                obj.put("trackEventUrls", jsonObject);
            }
            if (this.fkImpUrls != null) {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, List<String>> entry : this.fkImpUrls.entrySet()) {
                    jsonObject.put(entry.getKey(), new JSONArray(entry.getValue()));
                }
                obj.put("fkImpUrls", jsonObject);
            }
            if (this.fkVideoImpUrls != null) {
                JSONObject jsonObject = new JSONObject();
                for (Map.Entry<String, List<String>> entry : this.fkVideoImpUrls.entrySet()) {
                    jsonObject.put(entry.getKey(), new JSONArray(entry.getValue()));
                }
                obj.put("fkVideoImpUrls", jsonObject);
            }
            return obj;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when app is null or empty, or when it is not valid JSON or AppInfo.fromJson
     * throws; otherwise returns what AppInfo.fromJson returns.
     */
    public AppInfo getAppInfo() {
        if (TextUtils.isEmpty(this.app)) {
            return null;
        }
        try {
            return AppInfo.fromJson(new JSONObject(this.app));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the AppInfo as JSON text so getAppInfo can rebuild it. A null argument or a failing
     * toJson sets app to null.
     */
    public void setApp(AppInfo appInfo) {
        if (appInfo == null) {
            this.app = null;
            return;
        }
        try {
            this.app = appInfo.toJson().toString();
        } catch (Exception e) {
            this.app = null;
        }
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Defaults to 0 both through the field initializer and through the optInt fallback in
     * fromJson.
     */
    public int getImageMode() {
        return imageMode;
    }

    public void setImageMode(int imageMode) {
        this.imageMode = imageMode;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getApp() {
        return app;
    }

    /**
     * Stores the text unchecked; it is parsed only later, by getAppInfo.
     */
    public void setApp(String app) {
        this.app = app;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getKeywordReplace() {
        return keywordReplace;
    }

    public void setKeywordReplace(String keywordReplace) {
        this.keywordReplace = keywordReplace;
    }

    public String getLogoName() {
        return logoName;
    }

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    /**
     * Replaces logo with JSON text holding url and, when imageSize is given, width and height as
     * strings. A null half of the pair is stored as the number 0. For Pair(120, 60) and "u" the
     * object has width "120", height "60" and url "u". A null or empty url leaves logo unchanged.
     */
    public void setLogo(Pair<Integer, Integer> imageSize, String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                JSONObject jsonObj = new JSONObject();
                if (imageSize != null) {
                    jsonObj.put("width", imageSize.first == null ? 0 : imageSize.first.toString());
                    jsonObj.put("height", imageSize.second == null ? 0 : imageSize.second.toString());
                }
                jsonObj.put("url", url);
                this.logo = jsonObj.toString();
            } catch (Exception e) {
                //Ignore
            }
        }
    }

    /**
     * A null or empty logo is returned as it is. Text that is not JSON gives null, and JSON
     * without a url key gives an empty string.
     */
    public String getLogoUrl() {
        if (TextUtils.isEmpty(this.logo)) {
            return this.logo;
        }
        try {
            JSONObject jsonObj = new JSONObject(this.logo);
            return jsonObj.optString("url", "");
        } catch (Exception e) {
            return null;
        }
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public void setAppStoreUrl(String appStoreUrl) {
        this.appStoreUrl = appStoreUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public void setBackupUrl(String backupUrl) {
        this.backupUrl = backupUrl;
    }

    public String getFeatureTag() {
        return featureTag;
    }

    public void setFeatureTag(String featureTag) {
        this.featureTag = featureTag;
    }

    /**
     * Appends one entry in the same JSON shape that setLogo uses, creating imgList on first use. A
     * null or empty url adds nothing and leaves a null imgList null.
     */
    public void addImage(Pair<Integer, Integer> imageSize, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (this.imgList == null) {
                this.imgList = new ArrayList<>();
            }
            try {
                JSONObject jsonObj = new JSONObject();
                if (imageSize != null) {
                    jsonObj.put("width", imageSize.first == null ? 0 : imageSize.first.toString());
                    jsonObj.put("height", imageSize.second == null ? 0 : imageSize.second.toString());
                }
                jsonObj.put("url", url);
                this.imgList.add(jsonObj.toString());
            } catch (Exception e) {
                //Ignore
            }
        }
    }

    /**
     * Always returns a new list, never null. Entries that are not JSON or that have an empty url
     * are skipped, so the result can be shorter than imgList.
     */
    public List<String> getImgUrls() {
        if (this.imgList == null || this.imgList.isEmpty()) {
            return new ArrayList<>();
        }
        final List<String> result = new ArrayList<>();
        for (String s : this.imgList) {
            try {
                JSONObject jsonObj = new JSONObject(s);
                String url = jsonObj.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    result.add(url);
                }
            } catch (Exception e) {
                //Ignore
            }
        }
        return result;
    }

    /**
     * Takes one URL per entry: ld_url if non-empty, else fd_url. Entries {"fd_url":"b"} and
     * {"ld_url":"a","fd_url":"c"} give [b, a]. An entry with neither URL is skipped.
     */
    public List<String> getPreferredVideoUrls() {
        if (this.videoList == null || this.videoList.isEmpty()) {
            return new ArrayList<>();
        }
        final List<String> result = new ArrayList<>();
        for (String s : this.videoList) {
            try {
                JSONObject jsonObj = new JSONObject(s);
                String ldUrl = jsonObj.optString("ld_url");
                String fdUrl = jsonObj.optString("fd_url");
                if (!TextUtils.isEmpty(ldUrl)) {
                    result.add(ldUrl);
                } else if (!TextUtils.isEmpty(fdUrl)) {
                    result.add(fdUrl);
                }
            } catch (Exception e) {
                //Ignore
            }
        }
        return result;
    }

    /**
     * Reads only one key, ld_url when preferLd is true and fd_url otherwise, with no fallback. For
     * {"fd_url":"b"}, getVideoUrls(true) returns an empty list while getPreferredVideoUrls returns
     * [b].
     */
    public List<String> getVideoUrls(boolean preferLd) {
        if (this.videoList == null || this.videoList.isEmpty()) {
            return new ArrayList<>();
        }
        final List<String> result = new ArrayList<>();
        for (String s : this.videoList) {
            try {
                JSONObject jsonObj = new JSONObject(s);
                String url = jsonObj.optString(preferLd ? "ld_url" : "fd_url");
                if (!TextUtils.isEmpty(url)) {
                    result.add(url);
                }
            } catch (Exception e) {
                //Ignore
            }
        }
        return result;
    }

    /**
     * Needs at least one non-empty URL. An empty URL is left out of the entry, so the getters
     * above treat it as missing. Width and height are stored as strings, which parseVideoMaterial
     * turns back into ints.
     */
    public void addVideo(Pair<Integer, Integer> imageSize, String ldUrl, String fdUrl) {
        if (!TextUtils.isEmpty(ldUrl) || !TextUtils.isEmpty(fdUrl)) {
            if (this.videoList == null) {
                this.videoList = new ArrayList<>();
            }
            try {
                JSONObject jsonObj = new JSONObject();
                if (imageSize != null) {
                    jsonObj.put("width", imageSize.first == null ? 0 : imageSize.first.toString());
                    jsonObj.put("height", imageSize.second == null ? 0 : imageSize.second.toString());
                }
                if (!TextUtils.isEmpty(ldUrl)) {
                    jsonObj.put("ld_url", ldUrl);
                }
                if (!TextUtils.isEmpty(fdUrl)) {
                    jsonObj.put("fd_url", fdUrl);
                }
                this.videoList.add(jsonObj.toString());
            } catch (Exception e) {
                //Ignore
            }
        }
    }

    /**
     * Whitespace-only text counts as blank, since trim removes it.
     */
    public final boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * Returns 0 for null, blank or non-integer text. " 42 " gives 42, while "4.5" and
     * "99999999999" give 0 because Integer.parseInt rejects them.
     */
    public final int parseIntSafe(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Builds a VideoInfo from one videoList entry. A missing width or height defaults to "0" and
     * parses to 0. A VideoUrl is set only if either URL is non-blank, and it receives both values
     * even when one is empty. The duration comes from this ad's videoDuration, not from the entry,
     * so every material of one ad gets the same duration. Blank or non-JSON input, or an exception
     * in any step, gives null.
     */
    public final VideoInfo parseVideoMaterial(String raw) {
        if (raw == null || raw.trim().isEmpty()) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(raw);
            VideoInfo material = new VideoInfo();
            int width = parseIntSafe(jsonObj.optString("width", "0"));
            int height = parseIntSafe(jsonObj.optString("height", "0"));
            material.setWidth(width);
            material.setHeight(height);
            String ldUrl = jsonObj.optString("ld_url");
            String fdUrl = jsonObj.optString("fd_url");
            if (isNotBlank(ldUrl) || isNotBlank(fdUrl)) {
                material.setUrl(new VideoUrl(ldUrl, fdUrl));
            }
            material.setDuration(String.valueOf(this.videoDuration));

            String size = jsonObj.optString("size");
            if (isNotBlank(size)) {
                material.setSize(size);
            }

            String bitrate = jsonObj.optString("bitrate");
            if (isNotBlank(bitrate)) {
                material.setBitrate(bitrate);
            }

            return material;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses each entry with parseVideoMaterial and drops the nulls. Always returns a new list.
     */
    public List<VideoInfo> getVideoMaterials() {
        if (this.videoList == null || this.videoList.isEmpty()) {
            return new ArrayList<>();
        }

        final List<VideoInfo> result = new ArrayList<>();
        for (String item : this.videoList) {
            VideoInfo material = parseVideoMaterial(item);
            if (material != null) {
                result.add(material);
            }
        }
        return result;
    }
    
    /**
     * These track getters return the stored list itself, or null if it was never set, so a caller
     * that changes the list changes this ad.
     */
    public List<String> getTrackWinUrls() {
        return trackWinUrls;
    }
    
    public List<String> getTrackLoseUrls() {
        return trackLoseUrls;
    }
    
    public List<String> getTrackShowUrls() {
        return trackShowUrls;
    }
    
    public List<String> getTrackShowFailUrls() {
        return trackShowFailUrls;
    }
    
    public List<String> getTrackClkUrls() {
        return trackClkUrls;
    }
    
    public List<String> getTrackSchemeUrls() {
        return trackSchemeUrls;
    }

    /**
     * Returns the live map, possibly null; getUrlsOfType and putEventUrls read and write this same
     * map.
     */
    public Map<Integer, List<String>> getEventUrlMap() {
        return trackEventUrls;
    }

    /**
     * Each getEventUrlsN and setEventUrlsN is shorthand for getUrlsOfType or putEventUrls with
     * EVENT_TYPE_N, whose value is N.
     */
    public List<String> getEventUrls1() {
        return getUrlsOfType(EVENT_TYPE_1);
    }

    public List<String> getEventUrls2() {
        return getUrlsOfType(EVENT_TYPE_2);
    }

    public List<String> getEventUrls3() {
        return getUrlsOfType(EVENT_TYPE_3);
    }

    public List<String> getEventUrls4() {
        return getUrlsOfType(EVENT_TYPE_4);
    }

    public List<String> getEventUrls5() {
        return getUrlsOfType(EVENT_TYPE_5);
    }

    public List<String> getEventUrls6() {
        return getUrlsOfType(EVENT_TYPE_6);
    }

    public List<String> getEventUrls7() {
        return getUrlsOfType(EVENT_TYPE_7);
    }

    public List<String> getEventUrls8() {
        return getUrlsOfType(EVENT_TYPE_8);
    }

    public List<String> getEventUrls9() {
        return getUrlsOfType(EVENT_TYPE_9);
    }

    public List<String> getEventUrls10() {
        return getUrlsOfType(EVENT_TYPE_10);
    }

    /**
     * Returns null when no map exists, when the type has no entry, or when putEventUrls stored
     * null for it.
     */
    public List<String> getUrlsOfType(int type) {
        return trackEventUrls != null ? trackEventUrls.get(type) : null;
    }

    public void setEventUrls1(List<String> urls) {
        putEventUrls(EVENT_TYPE_1, urls);
    }

    public void setEventUrls2(List<String> urls) {
        putEventUrls(EVENT_TYPE_2, urls);
    }

    public void setEventUrls3(List<String> urls) {
        putEventUrls(EVENT_TYPE_3, urls);
    }

    public void setEventUrls4(List<String> urls) {
        putEventUrls(EVENT_TYPE_4, urls);
    }

    public void setEventUrls5(List<String> urls) {
        putEventUrls(EVENT_TYPE_5, urls);
    }

    public void setEventUrls6(List<String> urls) {
        putEventUrls(EVENT_TYPE_6, urls);
    }

    public void setEventUrls7(List<String> urls) {
        putEventUrls(EVENT_TYPE_7, urls);
    }

    public void setEventUrls8(List<String> urls) {
        putEventUrls(EVENT_TYPE_8, urls);
    }

    public void setEventUrls9(List<String> urls) {
        putEventUrls(EVENT_TYPE_9, urls);
    }

    public void setEventUrls10(List<String> urls) {
        putEventUrls(EVENT_TYPE_10, urls);
    }

    /**
     * Creates the map on first use and replaces any list already stored for the type. Passing null
     * keeps the key with a null value, since HashMap allows one.
     */
    public void putEventUrls(int type, List<String> urls) {
        if (this.trackEventUrls == null) {
            this.trackEventUrls = new HashMap<>();
        }
        this.trackEventUrls.put(type, urls);
    }

    public void setTrackWinUrls(List<String> trackWinUrls) {
        this.trackWinUrls = trackWinUrls;
    }

    public void setTrackLoseUrls(List<String> trackLoseUrls) {
        this.trackLoseUrls = trackLoseUrls;
    }
    
    public void setTrackShowUrls(List<String> trackShowUrls) {
        this.trackShowUrls = trackShowUrls;
    }

    public void setTrackShowFailUrls(List<String> trackShowFailUrls) {
        this.trackShowFailUrls = trackShowFailUrls;
    }

    public void setTrackClkUrls(List<String> trackClkUrls) {
        this.trackClkUrls = trackClkUrls;
    }
    
    public void setTrackSchemeUrls(List<String> trackSchemeUrls) {
        this.trackSchemeUrls = trackSchemeUrls;
    }

    /**
     * Replaces the whole map, including lists added through putEventUrls. After null is set, the
     * next putEventUrls starts a new map.
     */
    public void setEventUrlMap(Map<Integer, List<String>> trackEventUrls) {
        this.trackEventUrls = trackEventUrls;
    }

    public void setPrice(String price) {
        this.price = price;
    }
    
    public String getPrice() {
        return price;
    }
    
	public int getHeight() {
        return height;
    }
    
    public void setHeight(int height) {
        this.height = height;
    }
    
    public int getWidth() {
        return width;
    }
    
    public void setWidth(int width) {
        this.width = width;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

	public String getUa() {
        return ua;
    }
    
    public void setUa(String ua) {
        this.ua = ua;
    }
    
    /**
     * parseVideoMaterial also uses this as the duration of every video material.
     */
    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
    
    public Map<String, List<String>> getFkImpUrls() {
        return fkImpUrls;
    }

    public void setFkImpUrls(Map<String, List<String>> fkImpUrls) {
        this.fkImpUrls = fkImpUrls;
    }
    
    public Map<String, List<String>> getFkVideoImpUrls() {
        return fkVideoImpUrls;
    }
    
    public void setFkVideoImpUrls(Map<String, List<String>> fkVideoImpUrls) {
        this.fkVideoImpUrls = fkVideoImpUrls;
    }

    @Override
    public String toString() {
        // The labels differ from the JSON keys, such as action for interactionType, desc for
        // content and ext_urls for imgList, so this text is for logs and is not input for
        // fromJson.
        return "Ad{" +
                "action=" + interactionType +
                "source='" + source + '\'' +
                ", ad_id='" + adId + '\'' +
                ", app=" + app +
                ", keyword='" + keyword + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + content + '\'' +
                ", keyword_replace='" + keywordReplace + '\'' +
                ", page_url='" + pageUrl + '\'' +
                ", scheme_url='" + schemeUrl + '\'' +
                ", app_store_url='" + appStoreUrl + '\'' +
                ", backup_url='" + backupUrl + '\'' +
                ", feature_tag='" + featureTag + '\'' +
                ", win_urls=" + trackWinUrls +
                ", lose_urls=" + trackLoseUrls +
                ", show_urls=" + trackShowUrls +
                ", show_fail_urls=" + trackShowFailUrls +
                ", click_urls=" + trackClkUrls +
                ", scheme_urls=" + trackSchemeUrls +
                ", event_urls=" + trackEventUrls +
                ", ext_urls=" + imgList +
                ", video_imp=" + fkVideoImpUrls +
                ", download_url='" + downloadUrl + '\'' +
                ", price=" + price +
                ", height=" + height +
                ", duration=" + videoDuration +
                ", width=" + width +
                ", style='" + style + '\'' +
                ", mime='" + mime + '\'' +
                ", src='" + src + '\'' +
                ", expressStyle='" + expressStyle + '\'' +
                '}';
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Like position, extra is never read by fromJson or written by toJsonObject, so it exists only
     * in this object.
     */
    public String extra;
    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getExpressStyle() {
        return expressStyle;
    }

    public void setExpressStyle(String expressStyle) {
        this.expressStyle = expressStyle;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getFloatTitle() {
        return floatTitle;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    /**
     * openRewardTask, openRewardTaskTime and openRewardFullClick go through JSON under their own
     * names. When absent they default to false, 0 and false.
     */
    public boolean isOpenRewardTask() {
        return openRewardTask;
    }

    public void setOpenRewardTask(boolean openRewardTask) {
        this.openRewardTask = openRewardTask;
    }

    public long getOpenRewardTaskTime() {
        return openRewardTaskTime;
    }

    public void setOpenRewardTaskTime(long openRewardTaskTime) {
        this.openRewardTaskTime = openRewardTaskTime;
    }

    public boolean isOpenRewardFullClick() {
        return openRewardFullClick;
    }

    public void setOpenRewardFullClick(boolean openRewardFullClick) {
        this.openRewardFullClick = openRewardFullClick;
    }
}
