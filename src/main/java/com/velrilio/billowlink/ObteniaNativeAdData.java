/*
 * Presents one Obtenia NativeAd to the WindMill native pipeline as an express ad whose view the
 * SDK builds itself. The adapter given at construction supplies the network id, render() asks the
 * SDK to render, and getExpressAdView() hands back the SDK's view. setDownloadListener() bridges
 * Obtenia download events to the WindMill listener, but only for ads whose click action is a
 * download. destroy() detaches and releases the NativeAd and clears the stored listeners, after
 * which the ad-backed getters answer null, 0 or empty strings and download events are dropped.
 */
package com.velrilio.billowlink;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obtenia.sdk.download.AdDownloadListener;
import com.obtenia.sdk.http.HttpUtils;
import com.obtenia.sdk.http.common.ClickActionEnum;
import com.obtenia.sdk.natives.NativeAd;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomNativeAdapter;
import com.velrilio.sdk.natives.WMImage;
import com.velrilio.sdk.natives.WMNativeAdContainer;
import com.velrilio.sdk.natives.WMNativeAdData;
import com.velrilio.sdk.natives.WMNativeAdRender;

import java.io.File;
import java.util.List;

/**
 * Wraps a Obtenia NativeAd as an express ad. The SDK supplies the finished view, so the text and
 * image getters return null and the bind methods do nothing.
 */
public class ObteniaNativeAdData extends WMNativeAdData {

    /**
     * Log tag used by the download bridge in setDownloadListener().
     */
    final String tag = ObteniaNativeAdData.class.getSimpleName();

    /**
     * The wrapped SDK ad; it is null after destroy(), and every method here that uses it checks
     * for null first.
     */
    private NativeAd nativeAd;

    /**
     * Set by setDownloadListener(); the bridge reads this field on each event, so clearing it in
     * destroy() silences any event that still arrives.
     */
    private AppDownloadListener downloadListener;

    /**
     * Stored by setInteractionListener() and setDislikeInteractionCallback(), and cleared in
     * destroy().
     */
    WMNativeAdData.NativeAdInteractionListener interactionListener;
    WMNativeAdData.DislikeInteractionCallback dislikeCallback;
    /**
     * Source of getNetworkId(); destroy() leaves it in place.
     */
    WMCustomNativeAdapter adapter;
    /**
     * Neither argument is checked: a null nativeAd makes the ad-backed methods return their empty
     * values, and a null adapter makes getNetworkId() return 0.
     */
    public ObteniaNativeAdData(NativeAd nativeAd,WMCustomNativeAdapter adapter){
        this.nativeAd = nativeAd;
        this.adapter = adapter;
    }

    @Override
    public int getAdPatternType() {
        return 0;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getCTAText() {
        return null;
    }

    @Override
    public List<String> getImageUrlList() {
        return null;
    }

    @Override
    public List<WMImage> getImageList() {
        return null;
    }

    @Override
    public boolean isExpressAd() {
        // Express mode is why the title, description, icon and image getters above can all return
        // null.
        return true;
    }

    @Override
    public View getExpressAdView() {
        // Null when no ad was given or after destroy().
        if (nativeAd!= null) {
            return nativeAd.getNativeView();
        }
        return null;
    }

    @Override
    public int getInteractionType() {

        // Maps the SDK click action to three codes: 1 when it equals ClickActionEnum.DOWNLOAD, 2
        // for any other action, and 0 when the ad is gone or reports no action.
        // setDownloadListener() uses the value 1 to decide whether to register the download
        // bridge.
        if (nativeAd != null && nativeAd.getInteractionType() != null){
            if (nativeAd.getInteractionType().intValue() == ClickActionEnum.DOWNLOAD.getValue()){
                return 1;
            }else {
                return 2;
            }
        }
        return 0;

    }

    @Override
    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View logoContainer) {

    }

    @Override
    public void bindMediaView(Context context, ViewGroup viewGroup) {

    }

    @Override
    public Bitmap getAdLogo() {
        return null;
    }

    @Override
    public void destroy() {
        // The SDK listener is detached before destroy() so the released ad keeps no callback into
        // this object.
        if (nativeAd != null) {
            nativeAd.setAdListener(null);
            nativeAd.destroy();
        }
        // With the fields cleared, later calls become no-ops or return empty answers, while
        // getNetworkId() keeps working through the adapter.
        nativeAd = null;
        downloadListener = null;
        interactionListener = null;
        dislikeCallback = null;

    }

    @Override
    public boolean isNativeDrawAd() {
        return false;
    }

    @Override
    public void bindImageViews(Context context, List<ImageView> imgList, int logoId) {

    }

    @Override
    public void render() {
        if (nativeAd != null) {
            // Does nothing once the ad has been destroyed.
            nativeAd.renderAd();
        }
    }


    @Override
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender customNativeAdRender) {

    }

    @Override
    public void setInteractionListener(WMNativeAdData.NativeAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public void setMediaListener(WMNativeAdData.NativeADMediaListener listener) {

    }

    @Override
    public void setDislikeInteractionCallback(Activity activity, WMNativeAdData.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    @Override
    public void setDownloadListener(WMNativeAdData.AppDownloadListener listener) {
        // The listener is stored for every ad, but the SDK bridge is registered only when
        // getInteractionType() returns 1. For types 0 and 2, no events reach it from this class.
        this.downloadListener = listener;
        int interactionType = getInteractionType();
        WMLogUtil.d(tag, "setDownloadListener: interactionType = " + interactionType);
        if (nativeAd != null && interactionType == 1) {
            // Each callback reads downloadListener when the event fires rather than capturing it.
            // A later destroy() or setDownloadListener() call therefore changes where events go.
            AdDownloadListener adDownloadListener = new AdDownloadListener() {
                @Override
                public void onStart(long totalBytes, long currBytes, String fileName) {
                    // The percentage is only used in the log. It is computed in long before
                    // narrowing: 2,500,000 of 10,000,000 bytes gives 25. An unknown total (0) gives 0.
                    int progress = HttpUtils.percent(currBytes, totalBytes);
                    WMLogUtil.i(tag, "onStart: totalBytes = " + totalBytes + ", currBytes = " + currBytes + ", progress = " + progress + ", filename = " + fileName);
                    if (downloadListener != null) {
                        // A download start is reported as onIdle; the active state only begins
                        // with onProgress.
                        downloadListener.onIdle();
                    }
                }

                @Override
                public void onProgress(long totalBytes, long currBytes, String fileName) {
                    int progress = HttpUtils.percent(currBytes, totalBytes);
                    WMLogUtil.i(tag, "onProgress: totalBytes = " + totalBytes + ", currBytes = " + currBytes + ", progress = " + progress + ", filename = " + fileName);
                    if (downloadListener != null) {
                        // The SDK's raw byte counts are passed through unchanged; the percentage
                        // is only logged.
                        downloadListener.onDownloadActive(totalBytes, currBytes, fileName, "");
                    }
                }

                @Override
                public void onFailed(Exception e, String fileName) {
                    String message = e.getMessage();
                    WMLogUtil.e(tag, "onFailed: message = " + message + ", filename = " + fileName);
                    if (downloadListener != null) {
                        // The exception message is only logged; the WindMill listener receives
                        // fixed codes plus the file name.
                        downloadListener.onDownloadFailed(-1, 1, fileName, "");
                    }
                }

                // Install start and app open have no WindMill call here, so those events end at
                // the log-free empty bodies.
                @Override
                public void onInstallStart(String packageName, String filename) {

                }

                @Override
                public void onInstalled(String packageName, String filename) {
                    if (downloadListener != null) {
                        downloadListener.onInstalled(packageName, filename);
                    }
                }

                @Override
                public void onAppOpen(String packageName, String filename) {

                }

                @Override
                public void onPaused(long totalBytes, long currBytes, String fileName) {
                    int progress = HttpUtils.percent(currBytes, totalBytes);
                    WMLogUtil.i(tag, "onPaused: totalBytes = " + totalBytes + ", currBytes = " + currBytes + ", progress = " + progress + ", filename = " + fileName);
                    if (downloadListener != null) {
                        downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, "");
                    }
                }

                @Override
                public void onCompleted(File downloadFile, String filename) { // 下载完成
                    WMLogUtil.i(tag, "onCompleted: downloadFile = " + downloadFile.getAbsolutePath() + ", filename = " + filename);
                    if (downloadListener != null) {
                        // The reported size is read from the file on disk rather than from the SDK
                        // counters. For example, a 10,485,760-byte file reports 10485760.
                        long fileSize = downloadFile.length();
                        downloadListener.onDownloadFinished(fileSize, filename, "");
                    }
                }
            };
            // Replaces whatever download listener the SDK ad held before.
            nativeAd.setAdDownloadListener(adDownloadListener);
        }
    }


    @Override
    public int getNetworkId() {
        if (adapter != null){
            // The network id is whatever channel id the adapter reports.
            return adapter.getChannelId();
        }
        return 0;
    }

    @Override
    public AppInfo getAppInfo() {
        // Builds a new view object on each call whose getters read nativeAd when invoked. After
        // destroy(), the strings therefore become "" and the package size becomes 0.
        return new AppInfo() {
            @Override
            public String getAppName() {
                if (nativeAd == null){
                    return "";
                }
                return nativeAd.getAppName();
            }

            @Override
            public String getAppPackageName() {
                if (nativeAd == null){
                    return "";
                }
                return nativeAd.getAppPackageName();
            }

            @Override
            public String getAppVersion() {
                if (nativeAd == null){
                    return "";
                }
                return nativeAd.getAppVersionName();
            }

            @Override
            public long getAppPackageSize() {
                if (nativeAd == null){
                    return 0;
                }
                return nativeAd.getAppPackageSize();
            }

            @Override
            public String getPrivacyUrl() {
                if (nativeAd == null){
                    return "";
                }
                return nativeAd.getPrivacyPolicyUrl();
            }

            @Override
            public String getDeveloperName() {
                if (nativeAd == null){
                    return "";
                }
                return nativeAd.getDeveloperName();
            }

            @Override
            public String getPermissionInfoUrl() {
                if (nativeAd == null){
                    return "";
                }
                return nativeAd.getPermissionDescUrl();
            }

            @Override
            public String getPermissionInfo() {
                // Always empty; only the permission URL comes from the SDK.
                return "";

            }

            @Override
            public String getFunctionDescUrl() {
                if (nativeAd == null){
                    return "";
                }
                return nativeAd.getFunctionDescUrl();
            }
        };
    }
}
