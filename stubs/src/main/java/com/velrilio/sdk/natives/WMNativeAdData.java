// Stand-in for the com.velrilio.sdk host's WMNativeAdData: a native ad an adapter hands to the host, with the
// listeners the host (or the app through it) sets on it.
package com.velrilio.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.models.AdInfo;

import java.util.List;

public abstract class WMNativeAdData {
    public interface NativeAdInteractionListener {
        void onADClicked(AdInfo adInfo);

        void onADExposed(AdInfo adInfo);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);

        void onADError(AdInfo adInfo, WindMillError error);
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value, boolean enforce);
    }

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoStart();

        void onVideoPause();

        void onVideoError(WindMillError error);
    }

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    public interface AppInfo {
        String getAppName();

        String getAppPackageName();

        String getAppVersion();

        long getAppPackageSize();

        String getPrivacyUrl();

        String getDeveloperName();

        String getPermissionInfoUrl();

        String getPermissionInfo();

        String getFunctionDescUrl();
    }

    public abstract int getAdPatternType();

    public abstract String getTitle();

    public abstract String getDesc();

    public abstract String getIconUrl();

    public abstract String getCTAText();

    public abstract List<String> getImageUrlList();

    public abstract List<WMImage> getImageList();

    public abstract boolean isExpressAd();

    public abstract View getExpressAdView();

    public abstract int getInteractionType();

    public abstract void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> creativeViews, View closeView);

    public abstract void bindMediaView(Context context, ViewGroup mediaContainer);

    public abstract Bitmap getAdLogo();

    public abstract void destroy();

    public abstract boolean isNativeDrawAd();

    public abstract void bindImageViews(Context context, List<ImageView> imageViews, int logoSize);

    public abstract void render();

    public abstract void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender adRender);

    public abstract void setInteractionListener(NativeAdInteractionListener listener);

    public abstract void setMediaListener(NativeADMediaListener listener);

    public abstract void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback);

    public abstract void setDownloadListener(AppDownloadListener listener);

    public abstract int getNetworkId();

    public AppInfo getAppInfo() {
        return null;
    }

    public Object getOriginNativeAdData() {
        return null;
    }

    public void startVideo() {
    }

    public void pauseVideo() {
    }
}
