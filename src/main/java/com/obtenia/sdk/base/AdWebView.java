/*
 * Wires one ad into a WebView. The constructor hands the ad's seat bid, listeners and host
 * activity to the JavaScript bridge, registers the view with the ad's render manager and loads the
 * template file for the ad's format. The static checks run before showing, with getTemplate as the
 * shared lookup from the stored template list to a downloaded file. destroy releases the bridge
 * before the WebView.
 */
package com.obtenia.sdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obtenia.sdk.ObteniaAdSdk;
import com.obtenia.sdk.http.common.AdError;
import com.obtenia.sdk.http.entity.AdTemplate;
import com.obtenia.sdk.http.entity.JavascriptVelmeTro;
import com.obtenia.sdk.tools.FileNameUtils;
import com.obtenia.sdk.tools.FileUtils;
import com.obtenia.sdk.tools.Logger;
import com.obtenia.sdk.tools.ObjectUtils;
import com.obtenia.sdk.tools.PreferenceUtils;
import com.obtenia.sdk.tools.StorageUtils;
import com.obtenia.sdk.tools.StringUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

/**
 * 广告素材视图：加载广告样式对应的已下载模板页面，并注册 JavascriptVelmeTro 供页面调用。
 */
@SuppressLint({"SetJavaScriptEnabled", "ViewConstructor"})
public class AdWebView extends WebView {
    private static final String TAG = "AdWebView";
    /**
     * 页面中 JavaScript 对象的名称
     */
    public static final String JS_OBJECT_NAME = "ObteniaJavaScriptObj";

    private final JavascriptVelmeTro mJavascriptObj = new JavascriptVelmeTro();

    public AdWebView(Context context, BaseAd<?> ad, Activity activity, AdCallback internalAdListener) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // File access is needed because the template is loaded from a file URL.
        settings.setAllowFileAccess(true);
        mJavascriptObj.setWebView(this);
        mJavascriptObj.setSeatBid(ad.getSeatBid());
        mJavascriptObj.setAdListener(ad.getAdListener());
        mJavascriptObj.setInternalAdListener(internalAdListener);
        mJavascriptObj.setAdDownloadListener(ad.getAdDownloadListener());
        mJavascriptObj.setActivity(activity);
        addJavascriptInterface(mJavascriptObj, JS_OBJECT_NAME);
        ad.mAdViewRenderManager.add(this);
        File template = getTemplate(ad.getAdFormat());
        Logger.debug(TAG, "load template: " + template);
        loadUrl(Uri.fromFile(template).toString());
    }

    /**
     * 展示前检查：广告可展示且对应样式的模板已下载时返回 null
     */
    public static AdError checkShow(BaseAd<?> ad) {
        // Readiness is checked first, so an ad that is both not ready and missing its template
        // reports AD_NOT_READY.
        if (!ad.canShowAd()) {
            return AdError.AD_NOT_READY;
        }
        return getTemplate(ad.getAdFormat()) == null ? AdError.TEMPLATE_NOT_READY : null;
    }

    /**
     * 插屏、激励与开屏广告展示前检查：可以展示时返回 true，否则回调 onAdPlayError
     */
    public static boolean checkPlay(BaseAd<? extends BaseAdListener> ad) {
        AdError error = checkShow(ad);
        // The listener is notified only when set, but the return value depends on the check alone.
        if (error != null && ObjectUtils.isNotNull(ad.getAdListener())) {
            ad.getAdListener().onAdPlayError(error);
        }
        return error == null;
    }

    /**
     * 广告样式对应的模板文件（初始化时下载），没有时返回 null
     */
    public static File getTemplate(Integer adFormat) {
        String json = PreferenceUtils.getString(ObteniaAdSdk.getContext(), "templates", "");
        if (StringUtils.isEmpty(json) || adFormat == null) {
            return null;
        }
        // The stored JSON is parsed anew on every call.
        List<AdTemplate> templates = new Gson().fromJson(json, new TypeToken<List<AdTemplate>>() {
        }.getType());
        for (AdTemplate template : templates) {
            // Integer.equals means a template with a null format never matches. The first entry
            // with a url decides: if its file is missing the result is null, even when a later
            // entry has the same format.
            if (adFormat.equals(template.getAdFormat()) && StringUtils.isNotEmpty(template.getTmplUrl())) {
                File file = new File(StorageUtils.APP_INTERNAL_STORAGE_DIR, FileNameUtils.getFileName(template.getTmplUrl()));
                return FileUtils.exists(file) ? file : null;
            }
        }
        return null;
    }

    @Override
    public void destroy() {
        // The bridge is released first, while the WebView is still intact.
        mJavascriptObj.release();
        super.destroy();
    }
}
